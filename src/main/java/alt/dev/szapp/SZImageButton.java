package alt.dev.szapp;

import java.util.Map;

public class SZImageButton extends SZComponent
{
	private static final String Type = "image";
	
	public SZImageButton(SZContext szcontext, SZComponent szcomponent, Map map)
	{
		super(szcontext, szcomponent, map);
	}

	protected String type()
	{
		return "image";
	}
	
	protected Object src()
	{
		return valueForBinding("src");
	}

	/**
	 * Prefixes the name, so "save" becomes "action.save". When unbound it stays null and no name
	 * attribute is written.
	 */
	protected Object inputName()
	{
		Object obj = valueForBinding("name");
		if(obj != null)
			obj = "action." + obj;
		return obj;
	}

	protected Object title()
	{
		return valueForBinding("title");
	}

	protected Object align()
	{
		return valueForBinding("align");
	}
		
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		Object obj = inputName();
		Object obj2 = title();
		Object obj3 = align();
		sb.append("<input type=\"");
		sb.append(type());
		sb.append("\"");
		sb.append(" src=\"");
		// src is always written, and an unbound src renders as "null".
		sb.append(SZHTMLCoder.encode(String.valueOf(src())));
		sb.append("\"");
		if(obj != null)
		{
			sb.append(" name=\"");
			sb.append(SZHTMLCoder.encode(obj.toString()));
			sb.append("\"");
		}
		if(obj2 != null)
		{
			sb.append(" title=\"");
			sb.append(SZHTMLCoder.encode(obj2.toString()));
			sb.append("\"");
		}
		if(obj3 != null)
		{
			sb.append(" align=\"");
			sb.append(SZHTMLCoder.encode(obj3.toString()));
			sb.append("\"");
		}
		sb.append(">");
		return sb.toString();
	}

}
