/*
 * Renders an img element from the component's bindings, wrapped in an a element when href is
 * bound. toString() reads each binding through its private getter and passes every value through
 * attributeValue() for HTML encoding. An optional attribute is written only when its binding is
 * non-null, while src and border="0" are always written.
 */
package alt.dev.szapp;

import java.util.Map;

public class SZImage extends SZComponent
{
	public SZImage(SZContext context, SZComponent parent, Map bindings)
	{
		super(context, parent, bindings);
	}
	
	private Object href()
	{
		return valueForBinding("href");
	}
	
	private Object target()
	{
		return valueForBinding("target");
	}
	
	private Object src()
	{
		Object src = valueForBinding("src");
		// With no src binding, the path is built from name, so name "logo.gif" gives "/logo.gif".
		if(src == null)
			src = "/" + valueForBinding("name");
		return src;
	}
	
	private Object alt()
	{
		return valueForBinding("alt");
	}
	
	private Object title()
	{
		return valueForBinding("title");
	}
	
	private Object height()
	{
		return valueForBinding("height");
	}
	
	private Object width()
	{
		return valueForBinding("width");
	}
	
	private Object align()
	{
		return valueForBinding("align");
	}

	private Object classType()
	{
		return valueForBinding("class");
	}
	
	/**
	 * String.valueOf turns any bound object into text before encode(), which rejects null. Quotes
	 * become &quot;, so a value like a"b cannot close the attribute early.
	 */
	private static String attributeValue(Object obj)
	{
		return SZHTMLCoder.encode(String.valueOf(obj));
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		Object href = href();
		Object alt = alt();
		Object title = title();
		Object height = height();
		Object width = width();
		Object align = align();
		Object classType = classType();
		if(href != null)
		{
			// target is read only here, since it belongs on the anchor and is dropped when href is
			// unbound.
			Object target = target();
			sb.append("<a href=\"");
			sb.append(attributeValue(href));
			sb.append("\"");
			if(target != null)
			{
				sb.append(" target=\"");
				sb.append(attributeValue(target));
				sb.append("\"");
			}
			sb.append(">");
		}
		sb.append("<img src=\"");
		sb.append(attributeValue(src()));
		sb.append("\"");
		if(alt != null)
		{
			sb.append(" alt=\"");
			sb.append(attributeValue(alt));
			sb.append("\"");
		}
		if(title != null)
		{
			sb.append(" title=\"");
			sb.append(attributeValue(title));
			sb.append("\"");
		}
		if(height != null)
		{
			sb.append(" height=\"");
			sb.append(attributeValue(height));
			sb.append("\"");
		}
		if(width != null)
		{
			sb.append(" width=\"");
			sb.append(attributeValue(width));
			sb.append("\"");
		}
		if(align != null)
		{
			sb.append(" align=\"");
			sb.append(attributeValue(align));
			sb.append("\"");
		}
		if(classType != null)
		{
			sb.append(" class=\"");
			sb.append(attributeValue(classType));
			sb.append("\"");
		}
		sb.append(" border=\"0\">");
		if(href != null)
			sb.append("</a>");
		return sb.toString();
	}

}
