package alt.dev.szapp;

import alt.dev.szfoundation.SZFormatter;
import alt.dev.szfoundation.SZString;
import alt.dev.sztext.SZText;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Renders a bound value as HTML text, applying optional formatting, case change, trimming,
 * escaping, word highlighting and style tags.
 */
public class SZHTMLString extends SZComponent
{
	private static final String ValueKey = "value";
	private static final String DescriptionKey = "description";
	private static final String HighlightWordsKey = "highlightWords";
	private static final String FormatterNameKey = "formatterName";
	private static final String LengthKey = "length";
	private static final String EscapeHTMLKey = "escapeHTML";
	private static final String IsBigKey = "isBig";
	private static final String IsSmallKey = "isSmall";
	private static final String IsBoldKey = "isBold";
	private static final String IsItalicKey = "isItalic";
	private static final String IsTypeWriterKey = "isTypeWriter";
	private static final String IsNonBreakingKey = "isNonBreaking";
	private static final String IsLowerCaseKey = "isLowerCase";
	private static final String IsUpperCaseKey = "isUpperCase";
	
	public SZHTMLString(SZContext szcontext, SZComponent szcomponent, Map map)
	{
		super(szcontext, szcomponent, map);
	}
	
	/**
	 * The description binding wins, and value is read only when description is null.
	 */
	private Object value()
	{
		Object obj = valueForBinding(DescriptionKey);
		if(obj == null)
			obj = valueForBinding(ValueKey);
		return obj;
	}
	
	private SZFormatter formatter()
	{
		String s = (String)valueForBinding(FormatterNameKey);
		if(s != null)
			return SZFormatter.formatterWithName(s);
		return null;
	}
	
	/**
	 * 0, which is also the result when the binding is unbound, means no trimming.
	 */
	private int length()
	{
		Number number = (Number)valueForBinding(LengthKey);
		return number == null ? 0 : number.intValue();
	}
	
	private boolean escapeHTML()
	{
		Boolean bool = (Boolean)valueForBinding(EscapeHTMLKey);
		return bool == null ? true : bool.booleanValue();
	}
	
	private boolean isBig()
	{
		Boolean bool = (Boolean)valueForBinding(IsBigKey);
		return bool == null ? false : bool.booleanValue();
	}
	
	private boolean isSmall()
	{
		Boolean bool = (Boolean)valueForBinding(IsSmallKey);
		return bool == null ? false : bool.booleanValue();
	}
	
	private boolean isBold()
	{
		Boolean bool = (Boolean)valueForBinding(IsBoldKey);
		return bool == null ? false : bool.booleanValue();
	}
	
	private boolean isItalic()
	{
		Boolean bool = (Boolean)valueForBinding(IsItalicKey);
		return bool == null ? false : bool.booleanValue();
	}
	
	private boolean isTypeWriter()
	{
		Boolean bool = (Boolean)valueForBinding(IsTypeWriterKey);
		return bool == null ? false : bool.booleanValue();
	}
	
	private boolean isNonBreaking()
	{
		Boolean bool = (Boolean)valueForBinding(IsNonBreakingKey);
		return bool == null ? false : bool.booleanValue();
	}
	
	private boolean isLowerCase()
	{
		Boolean bool = (Boolean)valueForBinding(IsLowerCaseKey);
		return bool == null ? false : bool.booleanValue();
	}
	
	private boolean isUpperCase()
	{
		Boolean bool = (Boolean)valueForBinding(IsUpperCaseKey);
		return bool == null ? false : bool.booleanValue();
	}
	
	/**
	 * Steps run in this fixed order. Trimming before escaping counts source characters and cannot
	 * cut an entity in half. Escaping before highlighting keeps the inserted <b> tags as markup,
	 * but words are then matched against escaped text, so a word containing & or < will not match.
	 */
	private String formattedValue()
	{
		Object obj = value();
		if(obj == null)
			return "";
		
		Collection collection = highlightWords();
		String s = null;
		SZFormatter formatter = formatter();
		int i = length();
		boolean isLowerCase = isLowerCase();
		boolean isUpperCase = isUpperCase();
		if((formatter != null) && formatter.canHandleObject(obj))
			s = formatter.formatObject(obj);
		if(s == null)
			s = SZInspector.descriptionForObject(obj, context());
		if(s == null)
			s = obj.toString();
		// Lower case wins when both case flags are set.
		if(isLowerCase)
			s = s.toLowerCase();
		else
		if(isUpperCase)
			s = s.toUpperCase();
		if(i != 0)
			s = SZText.trimTextToLength(s, i);
		if(escapeHTML())
			s = Encoder.encode(s);
		if(collection != null)
			s = highlightWordsInLine(collection, s);
		return s;
	}
	
	protected Collection highlightWords()
	{
		return (Collection)valueForBinding(HighlightWordsKey);
	}
	
	/**
	 * Wraps each case-insensitive occurrence of the first word longer than two characters that
	 * occurs in <b> tags and keeps the original casing. For example, "Big Cat" with "cat" gives
	 * "Big <b>Cat</b>". The search resumes after each hit, so matches never overlap, and the
	 * marked text is returned at once, so a later word never marks it again.
	 */
	protected String highlightWordsInString(Collection collection, String s1)
	{
		if((collection != null) && (s1 != null) && (s1.length() > 0))
		{
			StringBuffer sb = new StringBuffer();
			String s2 = s1.toLowerCase();
			for(Object object:collection)
			{
				String s3 = object.toString().toLowerCase();
				int i = s3.length();
				// only words longer than two characters are highlighted
				if(i > 2)
				{
					int j = s1.length();
					int k = 0;
					for(int l = s2.indexOf(s3, k);l >= 0;l = s2.indexOf(s3, k))
					{
						String s4 = s1.substring(k, l);
						String s5 = s1.substring(l, l + i);
						sb.append(s4);
						sb.append("<b>");
						sb.append(s5);
						sb.append("</b>");
						k = l + i;
					}
					if((k > 0) && (k < j))
						sb.append(s1.substring(k, j));
					if(sb.length() > 0)
						return sb.toString();
				}
			}
		}
		return s1;
	}
	
	/**
	 * Only text outside < > tags and & ; entities is highlighted, so tag names, attributes and
	 * entities stay intact (a bare & ends at the next space). The collection is sorted in place,
	 * so it must be a mutable List, and the caller sees the new order.
	 */
	protected String highlightWordsInLine(Collection collection, String s)
	{
		if((collection != null) && (s != null) && (s.length() > 0))
		{
			StringBuffer sb1 = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			char ac[] = s.toCharArray();
			int i = ac.length;
			// j < 0 while outside of a tag, j > 0 inside an entity such as &eacute;
			int j = -1;
			// longest words first
			Collections.sort((List)collection, SZString.lengthComparator());
			Collections.reverse((List)collection);
			for(int k = 0;k < i;k++)
			{
				char c = ac[k];
				sb1.append(c);
				if(c == '<')
					j = 0;
				if((c == '&') && (j < 0))
					j = 1;
				if(j < 0)
					sb2.append(c);
				if((c == '>') || (((c == ';') || (c == ' ')) && (j > 0)))
				{
					j = -1;
					sb2.setLength(0);
				}
				// The current text run is re-highlighted after every character. Once it changes,
				// its copy at the end of sb1 is replaced and the run restarts, so marked text is
				// not marked again.
				if(j < 0)
				{
					String s1 = sb2.toString();
					String s2 = highlightWordsInString(collection, s1);
					if(s1.length() != s2.length())
					{
						sb2.setLength(0);
						sb1.delete(sb1.length() - s1.length(), sb1.length());
						sb1.append(s2);
					}
				}
			}
			
			s = sb1.toString();
		}
		return s;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		boolean isBig = isBig();
		boolean isSmall = isSmall();
		boolean isBold = isBold();
		boolean isItalic = isItalic();
		boolean isTypeWriter = isTypeWriter();
		boolean isNonBreaking = isNonBreaking();
		String s = formattedValue();
		if(isBig)
			sb.append("<big>");
		if(isSmall)
			sb.append("<small>");
		if(isBold)
			sb.append("<b>");
		if(isItalic)
			sb.append("<i>");
		if(isTypeWriter)
			sb.append("<tt>");
		if(isNonBreaking)
			sb.append("<nobr>");
		sb.append(s);
		if(isNonBreaking)
			sb.append("</nobr>");
		if(isTypeWriter)
			sb.append("</tt>");
		if(isItalic)
			sb.append("</i>");
		if(isBold)
			sb.append("</b>");
		if(isSmall)
			sb.append("</small>");
		if(isBig)
			sb.append("</big>");
		return sb.toString();
	}
	
	public static final class Encoder
	{
		private Encoder()
		{
		}
		
		public static final String encode(String s)
		{
			return SZHTMLCoder.encode(s);
		}
	}

}
