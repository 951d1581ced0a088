/*
 * Subclasses SZTextField and overrides only type(), so it differs from its parent only in
 * reporting "hidden".
 */
package alt.dev.szapp;

import java.util.Map;

public class SZHiddenField extends SZTextField
{
	private static final String Type = "hidden";
	
	public SZHiddenField(SZContext context, SZComponent parent, Map bindings)
	{
		super(context, parent, bindings);
	}

	protected String type()
	{
		return Type;
	}

}
