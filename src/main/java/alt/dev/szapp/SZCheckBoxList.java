package alt.dev.szapp;

import alt.dev.szfoundation.SZKeyValue;
import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZRuntime;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
	A class for rendering a list of HTML input checkboxes.

	The type is "checkbox" and the name is prefixed with "booleanlist.".
	Each checkbox is named after the list name followed by "." and its
	index, and posts its index as value. The handler registered with
	SZFormValue removes the prefix and the index suffix and passes the
	index to the bound object's matching method taking an int.

	@see alt.dev.szapp.SZCheckBox
*/

public final class SZCheckBoxList extends SZComponent {
	private static final String Type = "checkbox";
	private static final String Prefix = "booleanlist.";

	static {
		// Registration happens when the class is first initialized, so "booleanlist." keys are
		// only recognized after SZCheckBoxList has been loaded.
		SZFormValue.registerHandler(Handler.handler());
	}

/**
	Instantiate an SZCheckBoxList object.

	@see alt.dev.szapp.SZContext
	@see alt.dev.szapp.SZComponent
	
*/

	public SZCheckBoxList(SZContext context, SZComponent parent, Map bindings) {
		super(context, parent, bindings);
		return;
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
	Return the list of values to render.
*/

	protected List values() {
		return (List) valueForBinding("values");
	}

/**
	Return the list of selected values, which are rendered checked.
*/

	protected List selectedValues() {
		return (List) valueForBinding("selectedValues");
	}

/**
	Return the key path used for displaying values as part of the list. If
	there is none, the values themselves are displayed.
*/

	protected String displayKey() {
		return (String) valueForBinding("displayKey");
	}

/**
	Return an HTML representation of this SZCheckBoxList.

	@see alt.dev.szfoundation.SZKeyValue#valueForKeyPath(Object,String)
*/

	public String toString() {
		StringBuffer string = new StringBuffer();
		List values = values();
		String className = (String) valueForBinding("class");

		if(values != null) {
			List selectedValues = selectedValues();
			String inputName = inputName();
			int n = values.size();
			String displayKeyPath = displayKey();

			for(int i = 0; i < n; i++) {
				Object value = values.get(i);
				Object displayedValue = value;

				if(displayKeyPath != null)
					displayedValue = SZKeyValue.valueForKeyPath(value, displayKeyPath);

				string.append("<input type=\"");
				string.append(type());
				string.append("\"");
				if(inputName != null) {
					string.append(" name=\"");
					string.append(inputName);
					string.append(".");
					// Each box gets the list name plus "." plus its index, e.g.
					// "booleanlist.tags.2"; the handler strips the part after the first dot to
					// find the method.
					string.append(i);
					string.append("\"");
				}
				string.append(" value=\"");
				// The index, not the item, is posted, so the receiving method must read the same
				// list in the same order to map it back.
				string.append(i);
				string.append("\"");
				// Checked state uses equals through contains, so selected items need only be equal
				// to list items, not the same instances.
				if((selectedValues != null) && (selectedValues.contains(value)))
					string.append(" checked");
				string.append(">");

				// A null display value renders the box with no label or line break after it.
				if(displayedValue != null) {
					Map bindings = new HashMap();
					String description = SZInspector.descriptionForObject(displayedValue, context());
					bindings.put("value", description);
					bindings.put("class", className);
					string.append("&nbsp;");
					string.append(new SZSpanString(context(), this, bindings));
					string.append("<br>");
				}
			}
		}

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
	Process a parameter and return a non-negative Integer index for the
	checkbox, or null if the value is missing or not a number.

*/

		public Object objectForValue(String value) {
			Object object = null;

			if(value != null) {
				try {
					// Math.abs turns "-3" into 3, but Integer.MIN_VALUE stays negative because its
					// absolute value overflows.
					int offset = Math.abs(Integer.parseInt(value));
					// Non-numeric text leaves the result null; invoking the int method with null
					// then fails and is only logged.
					object = new Integer(offset);
				}
				catch(Exception e) {
					SZLog.debug(e);
				}
			}
				
			return object;
		}

/**
	Transmit a value from the form to the object. The method name is the
	part of the key before the index suffix; the void method with that
	name taking an int is invoked with the index.
*/

		public void takeValueForKey(Object object, String value, String normalizedKey) {
			if(object == null)
				throw new IllegalArgumentException("SZCheckBoxList.Handler.takeValueForKey: null object.");
			else if(normalizedKey == null)
				throw new IllegalArgumentException("SZCheckBoxList.Handler.takeValueForKey: null key.");
			else {
				Object newValue = objectForValue(value);
		
				try {
					String methodName = SZFormValue.methodNameWithValue(normalizedKey, prefix());
					// Everything from the first dot on is dropped, so "tags.2" calls setTags(int); a
					// name containing a dot is cut short, and a key with no dot throws and is
					// logged.
					methodName = methodName.substring(0, methodName.indexOf('.'));

					Class clazz = SZRuntime.classForObject(object);
					// The target method must take a primitive int; the Integer argument is unboxed
					// by reflection.
					Method method = clazz.getMethod(methodName, new Class[] { int.class });
					
					if(method.getReturnType().equals(Void.TYPE))
						method.invoke(object, new Object[] { newValue });
				}
				catch(Exception e) {
					SZLog.debug(e.toString());
				}
			}
		}
	}
}
