/*
 * Renders a text field whose input type is password instead of the type SZTextField supplies.
 */
package alt.dev.szapp;

import java.util.Map;

public class SZPasswordField extends SZTextField {

	private static final String Type = "password";

	public SZPasswordField(SZContext context, SZComponent parent, Map bindings) {
		super(context, parent, bindings);
	}

	protected String type(){
		return Type;
	}

}
