package alt.dev.szapp;

import java.util.Map;

public class SZImage extends SZComponent
{
	public SZImage(SZContext szcontext, SZComponent szcomponent, Map map)
	{
		super(szcontext, szcomponent, map);
	}
	
	private Object href()
	{
		return valueForBinding("href");
	}
	
	private Object target()
	{
		return valueForBinding("target");
	}
	
	/**
	 * With no src binding, the path is "/" plus the name binding. If name is unbound too, the
	 * result is "/null".
	 */
	private Object src()
	{
		Object obj = valueForBinding("src");
		if(obj == null)
			obj = "/" + valueForBinding("name");
		return obj;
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
	 * Null becomes the text "null". The value is entity-encoded so that quotes or ampersands
	 * cannot end the quoted attribute early.
	 */
	private static String attributeValue(Object obj)
	{
		return SZHTMLCoder.encode(String.valueOf(obj));
	}
	
	/**
	 * The link wraps only the image and appears only when href is bound, and target is written
	 * only inside it. Other attributes are omitted when null, and border="0" is always written.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		Object obj = href();
		Object obj1 = alt();
		Object obj2 = title();
		Object obj3 = height();
		Object obj4 = width();
		Object obj5 = align();
		Object obj6 = classType();
		if(obj != null)
		{
			Object obj7 = target();
			sb.append("<a href=\"");
			sb.append(attributeValue(obj));
			sb.append("\"");
			if(obj7 != null)
			{
				sb.append(" target=\"");
				sb.append(attributeValue(obj7));
				sb.append("\"");
			}
			sb.append(">");
		}
		sb.append("<img src=\"");
		sb.append(attributeValue(src()));
		sb.append("\"");
		if(obj1 != null)
		{
			sb.append(" alt=\"");
			sb.append(attributeValue(obj1));
			sb.append("\"");
		}
		if(obj2 != null)
		{
			sb.append(" title=\"");
			sb.append(attributeValue(obj2));
			sb.append("\"");
		}
		if(obj3 != null)
		{
			sb.append(" height=\"");
			sb.append(attributeValue(obj3));
			sb.append("\"");
		}
		if(obj4 != null)
		{
			sb.append(" width=\"");
			sb.append(attributeValue(obj4));
			sb.append("\"");
		}
		if(obj5 != null)
		{
			sb.append(" align=\"");
			sb.append(attributeValue(obj5));
			sb.append("\"");
		}
		if(obj6 != null)
		{
			sb.append(" class=\"");
			sb.append(attributeValue(obj6));
			sb.append("\"");
		}
		sb.append(" border=\"0\">");
		if(obj != null)
			sb.append("</a>");
		return sb.toString();
	}

}
