package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZRuntime;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * SZTextField is the class that generates the HTML code for a text field. The
 * name of the input element is the prefix followed by the name binding. The
 * registered Handler takes the form values whose names start with the prefix.
 */
public class SZTextField extends SZComponent
{
private static final String Type="text";
final static String Prefix="text.";

static
	{
	// Runs once, when the class is initialized, so this handler is registered only after
	// SZTextField has been loaded.
	SZFormValue.registerHandler(SZTextField.Handler.handler());
	}

public SZTextField(SZContext aContext,SZComponent aParent,Map aBindings)
	{
	super(aContext,aParent,aBindings);

	return;
	}

/**
 * Returns the type attribute of the SZTextField.
 * @return			the type attribute of the SZTextField.
 */
protected String type()
	{
	return Type;
	}

/**
 * Returns the prefix attribute of the SZTextField.
 * @return			the prefix attribute of the SZTextField.
 */
protected String prefix()
	{
	return Prefix;
	}

/**
 * Uses prefix(), but the Handler always matches SZTextField.Prefix. A subclass that changes
 * prefix() needs its own handler to receive its values.
 */
protected String inputName()
	{
	String result=(String)valueForBinding("name");

	if (result!=null)
		result=prefix()+result;

	return result;
	}

/**
 * Returns the size attribute of the SZTextField.
 * @return			the size attribute of the SZTextField, as an Object.
 */
protected Object size()
	{
	return valueForBinding("size");
	}

/**
 * Returns the maximum length of the text for the SZTextField.
 * @return		the maximum length of the text for the SZTextField.
 */
protected Object maxLength()
	{
	return valueForBinding("maxLength");
	}

/**
 * Returns the value of the SZTextField.
 * @return			the value of the SZTextField.
 */
protected Object value()
	{
	return valueForBinding("value");
	}

/**
 * Returns the title of the SZTextField.
 * @return			the title of the SZTextField.
 */
protected Object title()
	{
	return valueForBinding("title");
	}

/**
 * Returns true if the SZTextField has focus and false otherwise.
 * @return			true if the SZTextField has focus and false otherwise.
 */
protected boolean hasFocus()
	{
	// Bindings must be Booleans or null; null counts as false.
	Boolean result=(Boolean)valueForBinding("hasFocus");

	if (result==null)
		result=Boolean.FALSE;

	return result.booleanValue();
	}

/**
 * Returns true if the SZTextField is disabled and false otherwise.
 * @return			true if the SZTextField is disabled and false otherwise.
 */
protected boolean disabled()
	{
	Boolean result=(Boolean)valueForBinding("disabled");

	if (result==null)
		result=Boolean.FALSE;

	return result.booleanValue();
	}

/**
 * Returns the CSS class of the SZTextField.
 * @return			the CSS class of the SZTextField.
 */
protected Object classType()
	{
	return valueForBinding("class");
	}

/**
 * Generates and returns the HTML code for the SZTextField.
 * @return			the HTML code for the SZTextField.
 */
public String toString()
	{
	String aName=inputName();
	Object aSize=size();
	Object aMaxLength=maxLength();
	Object aValue=value();
	Object aTitle=title();
	boolean hasFocus=hasFocus();
	boolean isDisabled=disabled();
	Object aClassType=classType();
	StringBuffer result=new StringBuffer();

	result.append("<input type=\"");
	result.append(type());
	result.append("\"");

	if (aName!=null)
		{
		result.append(" name=\"");
		result.append(aName);
		result.append("\"");
		}

	if (aSize!=null)
		{
		result.append(" size=\"");
		result.append(aSize);
		result.append("\"");
		}

	if (aMaxLength!=null)
		{
		result.append(" maxLength=\"");
		result.append(aMaxLength);
		result.append("\"");
		}

	if (aValue!=null)
		{
		result.append(" value=\"");
		result.append(SZHTMLString.Encoder.encode(aValue.toString()));
		result.append("\"");
		}

	if (aTitle!=null)
		{
		result.append(" title=\"");
		result.append(SZHTMLString.Encoder.encode(aTitle.toString()));
		result.append("\"");
		}

	if (hasFocus)
		result.append(" id=\"hasFocus\"");

	if (aClassType!=null)
		{
		result.append(" class=\"");
		// Class, size and maxLength are written as bound; only value and title are encoded.
		result.append(aClassType);
		result.append("\"");
		}

	if (isDisabled)
		result.append(" disabled");

	result.append(">");

	return result.toString();
	}
	
/**
 * SZTextField.Handler handles values whose names start with text.
 */
private static class Handler implements SZFormValue.Handler
{
/**
 * One shared instance serves all text fields; it keeps no state.
 */
private static final SZFormValue.Handler _handler=new Handler();

/**
 * Returns the standard handler for text fields.
 * @return			the standard handler for text fields.
 */
private static SZFormValue.Handler handler()
	{
	return _handler;
	}

/**
 * Returns the prefix.
 * @return			the prefix.
 */
public String prefix()
	{
	return SZTextField.Prefix;
	}

/**
 * Returns true if the given key can be handled by the handler.
 * @param	aKey	the name of the form elelemnt.
 * @return			true if the given key can be handled by the handler.
 */
public boolean canHandleKey(String aKey)
	{
	// A null key is never handled.
	if (aKey!=null && aKey.startsWith(prefix()))
		return true;
	else
		return false;
	}

/**
 * Converts a String value into Java objects. In this case it just removes
 * white space occurring at the beginning and end of aValue.
 * @param	aValue	the String given as the value of the form element.
 * @return			the trimmed String, or null if it is empty.
 */
public Object objectForValue(String aValue)
	{
	String result=null;

	// Example: "  Bob " gives "Bob", and "   " gives null, so an empty field passes null to the
	// method.
	if (aValue!=null)
		if ((result=aValue.trim()).length()==0)
			result=null;

	return result;
	}

/**
 * Converts aValue with objectForValue and passes the result to the void
 * method of aSelf whose name is derived from aKey and the prefix and
 * which takes one String.
 * @param	aSelf	the object receiving the value.
 * @param	aValue	the String converted into the value passed on.
 * @param	aKey	the String the method name is derived from.
 */
public void takeValueForKey(Object aSelf,String aValue,String aKey)
	{
	if (aSelf!=null)
		{
		if (aKey!=null)
			{
			Object anObject=objectForValue(aValue);
			String aMethodName=null;
			Method aMethod=null;

			try	{
				aMethodName=SZFormValue.methodNameWithValue(aKey,prefix());
				// The method must be public and take one String. It is looked up on the class that
				// SZRuntime.classForObject returns for aSelf.
				aMethod=SZRuntime.classForObject(aSelf).getMethod(aMethodName,new Class[] {String.class});

				// Only void methods are invoked; a method with any other return type is skipped
				// without notice.
				if (aMethod.getReturnType().equals(Void.TYPE))
					aMethod.invoke(aSelf,new Object[] {anObject});
				}
			catch (Exception e)
				{
				// A missing method or a failing call is only logged at debug level and is not
				// passed on to the caller.
				SZLog.debug(e.toString());
				}
			}
		else
			throw new IllegalArgumentException("SZTextField.Handler.takeValueForKey: null key.");
		}
	else
		throw new IllegalArgumentException("SZTextField.Handler.takeValueForKey: null object.");

	return;
	}

} /* End of Handler */

} /* End of Class */
