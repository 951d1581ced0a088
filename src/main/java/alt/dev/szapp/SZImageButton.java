/*
 * Renders a single input element of type "image" from bindings. src is always written, and name,
 * title and align are added only when bound, each HTML-encoded.
 */
package alt.dev.szapp;

import java.util.Map;

public class SZImageButton extends SZComponent
{
	private static final String Type = "image";
	
	public SZImageButton(SZContext context, SZComponent parent, Map bindings)
	{
		super(context, parent, bindings);
	}

	protected String type()
	{
		return Type;
	}
	
	protected Object src()
	{
		return valueForBinding("src");
	}

	/**
	 * Prefixes the bound name, so "save" becomes "action.save". An unbound name stays null, and
	 * the name attribute is left out.
	 */
	protected Object inputName()
	{
		Object name = valueForBinding("name");
		if(name != null)
			name = "action." + name;
		return name;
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
		Object name = inputName();
		Object title = title();
		Object align = align();
		sb.append("<input type=\"");
		sb.append(type());
		sb.append("\"");
		sb.append(" src=\"");
		// String.valueOf keeps an unbound src from reaching encode() as null, which encode()
		// rejects with an exception.
		sb.append(SZHTMLCoder.encode(String.valueOf(src())));
		sb.append("\"");
		if(name != null)
		{
			sb.append(" name=\"");
			sb.append(SZHTMLCoder.encode(name.toString()));
			sb.append("\"");
		}
		if(title != null)
		{
			sb.append(" title=\"");
			sb.append(SZHTMLCoder.encode(title.toString()));
			sb.append("\"");
		}
		if(align != null)
		{
			sb.append(" align=\"");
			sb.append(SZHTMLCoder.encode(align.toString()));
			sb.append("\"");
		}
		sb.append(">");
		return sb.toString();
	}

}
