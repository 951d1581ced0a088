/*
 * Renders a textarea from bindings. The name binding gets the "text." prefix, rows and columns
 * become rows and cols attributes, disabled adds a bare attribute, and the value, encoded, becomes
 * the element's content.
 */
package alt.dev.szapp;

import java.util.Map;

public class SZText extends SZComponent
{
private static final String Prefix="text.";

public SZText(SZContext aContext,SZComponent aParent,Map aBindings)
	{
	super(aContext,aParent,aBindings);

	return;
	}

protected String prefix()
    {
    return Prefix;
    }

/**
 * A name of "note" gives "text.note", the prefix SZTextField's handler checks in canHandleKey;
 * without a name binding the element has no name.
 */
protected String inputName()
	{
	String result=(String)valueForBinding("name");

	if (result!=null)
		result=prefix()+result;

	return result;
	}

protected Object rows()
	{
	return valueForBinding("rows");
	}

protected Object columns()
	{
	return valueForBinding("columns");
	}

protected Object value()
	{
	return valueForBinding("value");
	}

protected boolean disabled()
	{
	Boolean result=(Boolean)valueForBinding("disabled");

	// A missing disabled binding counts as false.
	if (result==null)
		result=Boolean.FALSE;

	return result.booleanValue();
	}

/**
 * Generates the HTML textarea element.
 * @return	the HTML code for the text area.
 */
public String toString()
	{
	StringBuffer result=new StringBuffer();
	String aName=inputName();
	Object aRows=rows();
	Object aColumns=columns();
	Object aValue=value();
	boolean isDisabled=disabled();

	result.append("<textarea");

	if (aName!=null)
		{
		result.append(" name=\"");
		result.append(aName);
		result.append("\"");
		}

	if (aRows!=null)
		{
		result.append(" rows=\"");
		result.append(aRows);
		result.append("\"");
		}

	if (aColumns!=null)
		{
		result.append(" cols=\"");
		result.append(aColumns);
		result.append("\"");
		}

	if (isDisabled)
		result.append(" disabled");

	result.append(">");

	// Only the value is encoded; rows and columns are written as bound.
	if (aValue!=null)
		result.append(SZHTMLString.Encoder.encode(aValue.toString()));

	result.append("</textarea>");

	return result.toString();
	}

} /* End of Class */
