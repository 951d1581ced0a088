package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZRuntime;

import java.lang.reflect.Method;
import java.util.Map;

/**
	A class for rendering HTML input checkboxes.

	The type is "checkbox" and the name is prefixed with "boolean.".
	The checkbox posts the value "true"; the handler registered with
	SZFormValue removes the prefix and passes a Boolean to the bound
	object's matching method.

	@see alt.dev.szapp.SZFormValue
*/

public final class SZCheckBox extends SZComponent {
	private static final String Type = "checkbox";
	private static final String Prefix = "boolean.";

	static {
		// Registration happens when the class is first initialized, so posted "boolean." keys are
		// only recognized after SZCheckBox has been loaded.
		SZFormValue.registerHandler(Handler.handler());
	}

/**
	Instantiate an SZCheckBox object.

	@see alt.dev.szapp.SZContext
	@see alt.dev.szapp.SZComponent
	
*/

	public SZCheckBox(SZContext context, SZComponent parent, Map bindings) {
		super(context, parent, bindings);
	}


/**
	Return the input type of checkbox. For checkboxes, this is "checkbox."
*/

	protected String type() {
		return Type;
	}

/**
	Return the prefix applied to the checkbox name. When posting, this prefix
	is removed and used by SZFormValue to determine the bound object's method
	name.
*/

	protected String prefix() {
		return Prefix;
	}

/**
	Return the name of the checkbox. Names are prefixed by the prefix() method.
*/

	protected String inputName() {
		String inputName = (String) valueForBinding("name");

		if(inputName != null)
			inputName = prefix() + inputName;

		return inputName;
	}

/**
	Return the checked attribute. By default, it is FALSE (i.e., unchecked).
*/

	protected boolean checked() {
		Boolean checked = (Boolean) valueForBinding("checked");

		if(checked == null)
			checked = Boolean.FALSE;

		return checked.booleanValue();
	}

/**
	Return the disabled attribute. By default, it is FALSE (i.e., enabled).
*/

	protected boolean disabled() {
		Boolean disabled = (Boolean) valueForBinding("disabled");

		if(disabled == null)
			disabled = Boolean.FALSE;

		return disabled.booleanValue();
	}

/**
	Return an HTML representation of this SZCheckBox.
*/

	public String toString() {
		StringBuffer string = new StringBuffer();
		String inputName = inputName();
		boolean checked = checked();
		boolean disabled = disabled();

		string.append("<input type=\"");
		string.append(type());
		string.append("\"");
		if(inputName != null) {
			string.append(" name=\"");
			string.append(inputName);
			string.append("\"");
		}
		string.append(" value=\"");
		// The checkbox always posts the literal "true"; an unchecked box posts nothing, so the
		// handler is never called for it.
		string.append(Boolean.TRUE);
		string.append("\"");
		if(checked)
			string.append(" checked");
		if(disabled)
			string.append(" disabled");
		string.append(">");
		
		return string.toString();
	}

/**
	A private inner class that adapts the default handler to this class.

*/

	private static class Handler implements SZFormValue.Handler {
		private static final SZFormValue.Handler _handler = new Handler();

/**
	Return the shared handler for this class.
*/

		private static SZFormValue.Handler handler() {
			return _handler;
		}

/**
	Return this class's prefix.
*/

		public String prefix() {
			return Prefix;
		}

/**
	Return a boolean state to indicate whether this handler determines the
	specified key prefix.
*/

		public boolean canHandleKey(String key) {
			return (key != null) && key.startsWith(prefix());
		}

/**
	Process a parameter and return a Boolean for the checkbox. A missing
	value yields FALSE.
*/

		public Object objectForValue(String value) {
			Object object = null;

			// Boolean.valueOf yields TRUE only for "true" ignoring case; any other text gives
			// FALSE.
			if(value != null)
				object = Boolean.valueOf(value);
			else
				object = Boolean.FALSE;

			return object;
		}

/**
	Transmit a value from the form to the object, invoking the void method
	named after the key that takes a Boolean.
*/

		public void takeValueForKey(Object object, String value, String normalizedKey) {
			if(object == null)
				throw new IllegalArgumentException("SZCheckBox.Handler.takeValueForKey: null object.");
			else if(normalizedKey == null)
				throw new IllegalArgumentException("SZCheckBox.Handler.takeValueForKey: null key.");
			else {
				Object newValue = objectForValue(value);
		
				try {
					String methodName = SZFormValue.methodNameWithValue(normalizedKey, prefix());
					Class clazz = SZRuntime.classForObject(object);
					// The method must take a Boolean object, not a primitive boolean; a
					// primitive-only method is not found and the value is dropped.
					Method method = clazz.getMethod(methodName, new Class[] { Boolean.class });

					// Non-void methods with a matching name are skipped silently.
					if(method.getReturnType().equals(Void.TYPE))
						method.invoke(object, new Object[] { newValue });
				}
				catch(Exception e) {
					// Missing methods and invocation failures are only logged at debug level, so a
					// misnamed binding loses the posted value without an error.
					SZLog.debug(e.toString());
				}
			}
		}
	}
}
