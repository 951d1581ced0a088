package alt.dev.szapp;

import java.util.Map;

/**
	A class for rendering HTML input submit buttons.

	The type is "submit" and the name is prefixed with "action.".
*/

public class SZButton extends SZComponent {
	private static final String Type = "submit";
	private static final String Prefix = "action.";

/**
	Instantiate an SZButton object.

	@see alt.dev.szapp.SZContext
	@see alt.dev.szapp.SZComponent
	
*/

	public SZButton(SZContext context, SZComponent parent, Map bindings) {
		super(context, parent, bindings);
	}

/**
	Return the input type of button. For buttons, this is "submit."
*/

	protected String type() {
		return Type;
	}

/**
	Return the name of the button. Names are prefixed with "action.".
*/

	protected String inputName() {
		// A null name omits the name attribute entirely, so the button posts nothing under an
		// "action." key.
		String inputName = (String) valueForBinding("name");

		if(inputName != null)
			inputName = Prefix + inputName;

		return inputName;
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
	Return the value of the button.
*/

	protected String value() {
		String value = (String) valueForBinding("value");

		// Encoding is applied only when escapeHTML is bound to TRUE; otherwise the bound text is
		// written raw into the attribute.
		if((value != null) && escapeHTML())
			value = SZHTMLString.Encoder.encode(value);

		return value;
	}

/**
	Return the title of the button. By default, this is a null string.
*/

	protected String title() {
		String title = (String) valueForBinding("title");

		if((title != null) && escapeHTML())
			title = SZHTMLString.Encoder.encode(title);

		return title;
	}

/**
	Return the boolean value that indicates whether the value and title
	are HTML-escaped. By default, it is FALSE.
*/

	protected boolean escapeHTML() {
		Boolean escape = (Boolean) valueForBinding("escapeHTML");

		if(escape == null)
			escape = Boolean.FALSE;

		return escape.booleanValue();
	}

/**
	Return an HTML representation of this SZButton.
*/

	public String toString() {
		StringBuffer string = new StringBuffer();
		String inputName = inputName();
		String title = title();
		boolean disabled = disabled();
		// Each value is fetched once before building, so a binding is read a single time per
		// render.
		String value = value();

		string.append("<input type=\"");
		string.append(type());
		string.append("\"");
		if(inputName != null) {
			string.append(" name=\"");
			string.append(inputName);
			string.append("\"");
		}
		if(title != null) {
			string.append(" title=\"");
			string.append(title);
			string.append("\"");
		}
		if(value != null) {
			string.append(" value=\"");
			string.append(value);
			string.append("\"");
		}
		if(disabled)
			string.append(" disabled");
		string.append(">");

		return string.toString();
	}
}
