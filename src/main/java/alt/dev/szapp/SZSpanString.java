/*
 * Renders a bound string, wrapping it in a span element whose class, style and title attributes
 * come from bindings. With none bound, the inherited HTML comes back unwrapped.
 */
package alt.dev.szapp;

import java.util.Map;

public class SZSpanString extends SZHTMLString
{
private static final String StyleValueKey="style";
private static final String ClassValueKey="class";
private static final String TitleValueKey="title";

public SZSpanString(SZContext aContext,SZComponent aParent,Map aBindings)
	{
	super(aContext,aParent,aBindings);

	return;
	}

private String classValue()
	{
	return (String)valueForBinding(ClassValueKey);
	}

private String styleValue()
	{
	return (String)valueForBinding(StyleValueKey);
	}

private String titleValue()
	{
    return (String)valueForBinding(TitleValueKey);
	}

/**
 * Wraps the string in a span element when a class, style or title is bound.
 * @return	the HTML code for the string.
 */
public String toString()
	{
	StringBuffer result=new StringBuffer();
	boolean needClosing=false;
	String aClassName=classValue();
	String aStyle=styleValue();
	String aTitle = titleValue();
	
	// Any one of the three bindings is enough for a wrapper; a title alone gives an opening span
	// with only a title attribute, then the inner HTML, then the closing tag.
	if (aClassName!=null || aStyle!=null || aTitle!=null)
		{
		result.append("<span");
		
		if (aClassName!=null)
			{
			result.append(" class = \"");
			result.append(aClassName);
			result.append("\"");
			}

		if (aStyle!=null)
			{
			result.append(" style = \"");
			result.append(aStyle);
			result.append("\"");
			}

		if (aTitle!=null)
			{
            result.append(" title = \"");
            // Only the title is passed through the encoder; class and style are written exactly as
            // bound.
            result.append(Encoder.encode(aTitle));
            result.append("\"");
			}

		result.append(">");
		// Remembers that an opening tag was written, so the closing tag follows the inner HTML.
		needClosing=true;
		}

	result.append(super.toString());

	if (needClosing)
		result.append("</span>");

	return result.toString();
	}

} /* End of Class */
