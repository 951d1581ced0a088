package alt.dev.szapp;

import java.util.Map;

public class SZHiddenField extends SZTextField
{
	private static final String Type = "hidden";
	
	public SZHiddenField(SZContext szcontext, SZComponent szcomponent, Map map)
	{
		super(szcontext, szcomponent, map);
	}

	/**
	 * The only override here is the input type, which equals Type.
	 */
	protected String type()
	{
		return "hidden";
	}

}
