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
	
	public SZHTMLString(SZContext context, SZComponent parent, Map bindings)
	{
		super(context, parent, bindings);
	}
	
	/**
	 * The description binding wins, and value is read only when description is null.
	 */
	private Object value()
	{
		Object value = valueForBinding(DescriptionKey);
		if(value == null)
			value = valueForBinding(ValueKey);
		return value;
	}
	
	private SZFormatter formatter()
	{
		String name = (String)valueForBinding(FormatterNameKey);
		if(name != null)
			return SZFormatter.formatterWithName(name);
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
		Object value = value();
		if(value == null)
			return "";
		
		Collection words = highlightWords();
		String s = null;
		SZFormatter formatter = formatter();
		int length = length();
		boolean isLowerCase = isLowerCase();
		boolean isUpperCase = isUpperCase();
		if((formatter != null) && formatter.canHandleObject(value))
			s = formatter.formatObject(value);
		if(s == null)
			s = SZInspector.descriptionForObject(value, context());
		if(s == null)
			s = value.toString();
		// Lower case wins when both case flags are set.
		if(isLowerCase)
			s = s.toLowerCase();
		else
		if(isUpperCase)
			s = s.toUpperCase();
		if(length != 0)
			s = SZText.trimTextToLength(s, length);
		if(escapeHTML())
			s = Encoder.encode(s);
		if(words != null)
			s = highlightWordsInLine(words, s);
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
	protected String highlightWordsInString(Collection words, String text)
	{
		if((words != null) && (text != null) && (text.length() > 0))
		{
			StringBuffer sb = new StringBuffer();
			String lowerText = text.toLowerCase();
			for(Object word:words)
			{
				String lowerWord = word.toString().toLowerCase();
				int wordLength = lowerWord.length();
				// only words longer than two characters are highlighted
				if(wordLength > 2)
				{
					int length = text.length();
					int start = 0;
					for(int index = lowerText.indexOf(lowerWord, start);index >= 0;index = lowerText.indexOf(lowerWord, start))
					{
						String before = text.substring(start, index);
						String match = text.substring(index, index + wordLength);
						sb.append(before);
						sb.append("<b>");
						sb.append(match);
						sb.append("</b>");
						start = index + wordLength;
					}
					if((start > 0) && (start < length))
						sb.append(text.substring(start, length));
					if(sb.length() > 0)
						return sb.toString();
				}
			}
		}
		return text;
	}
	
	/**
	 * Only text outside < > tags and & ; entities is highlighted, so tag names, attributes and
	 * entities stay intact (a bare & ends at the next space). The collection is sorted in place,
	 * so it must be a mutable List, and the caller sees the new order.
	 */
	protected String highlightWordsInLine(Collection words, String s)
	{
		if((words != null) && (s != null) && (s.length() > 0))
		{
			StringBuffer line = new StringBuffer();
			StringBuffer run = new StringBuffer();
			char chars[] = s.toCharArray();
			int length = chars.length;
			// markup < 0 while outside of a tag, markup > 0 inside an entity such as &eacute;
			int markup = -1;
			// longest words first
			Collections.sort((List)words, SZString.lengthComparator());
			Collections.reverse((List)words);
			for(int index = 0;index < length;index++)
			{
				char c = chars[index];
				line.append(c);
				if(c == '<')
					markup = 0;
				if((c == '&') && (markup < 0))
					markup = 1;
				if(markup < 0)
					run.append(c);
				if((c == '>') || (((c == ';') || (c == ' ')) && (markup > 0)))
				{
					markup = -1;
					run.setLength(0);
				}
				// The current text run is re-highlighted after every character. Once it changes,
				// its copy at the end of line is replaced and the run restarts, so marked text is
				// not marked again.
				if(markup < 0)
				{
					String text = run.toString();
					String highlighted = highlightWordsInString(words, text);
					if(text.length() != highlighted.length())
					{
						run.setLength(0);
						line.delete(line.length() - text.length(), line.length());
						line.append(highlighted);
					}
				}
			}
			
			s = line.toString();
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
