/*
 * Parses template text in which nested blocks are marked by an opening "<t:key>" line and a
 * closing "</t:key>" line. Each nested block becomes its own SZTemplate and is replaced in the
 * text by a "{v:key}" marker. Callers fetch a fresh copy of a nested block with get, fill
 * variables with set or append, and turn a filled copy into text with toString, which substitutes
 * every marker.
 */
package alt.dev.szapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SZTemplate
{
private static final String TemplateOpenTag="<t:";
private static final String TemplateCloseTag="</t:";
private static final String TemplateCloseTagMarker=">";

private static final String VariableOpenTag="{v:";
private static final String VariableCloseTag="}";

private static final String LineSeparator=System.getProperty("line.separator");

private final static int TemplateOpenTagLength=TemplateOpenTag.length();
private final static int TemplateCloseTagLength=TemplateCloseTag.length();
private final static int VariableOpenTagLength=VariableOpenTag.length();

/**
 * Maps each variable key to the StringBuffer holding its current value.
 */
private final Map _variables=new HashMap();
/**
 * Maps each nested block's key to the template parsed from it.
 */
private final Map _templates=new HashMap();
private final StringBuffer _buffer=new StringBuffer();
/**
 * The key of the close tag that ended reading, or null if the input ran out first.
 */
private String _closeTag=null;

private SZTemplate()
	{
	super();

	return;
	}

/**
 * Reads lines from aReader until a close tag or the end. Each nested
 * template is read into its own SZTemplate and replaced by a variable.
 * @param	aReader	the reader with the template text.
 */
public SZTemplate(BufferedReader aReader) throws IOException
	{
	this();

	if (aReader!=null)
		{
		Map variables=variables();
		Map templates=templates();
		StringBuffer buffer=buffer();
		String aLine=null;

		while ((aLine=aReader.readLine())!=null)
			{
			// Lines are trimmed, so indentation is not kept, and any text on an opening line other
			// than the key is dropped.
			int anOpenTagIndex=(aLine=aLine.trim()).indexOf(TemplateOpenTag);

			if (anOpenTagIndex>=0)
				{
				int aCloseTagIndex=aLine.indexOf(TemplateCloseTagMarker,anOpenTagIndex);
				String aKey=aLine.substring(anOpenTagIndex+TemplateOpenTagLength,aCloseTagIndex);
				// The recursive read consumes lines up to the next close tag, so this loop resumes
				// after the nested block.
				SZTemplate aTemplate=new SZTemplate(aReader);

				buffer.append(VariableOpenTag);
				buffer.append(aKey);
				buffer.append(VariableCloseTag);
				// An empty value makes the marker turn into an empty string until it is set.
				variables.put(aKey,new StringBuffer());

				// The close tag must name this key or one opened earlier in this template;
				// reaching the end of input leaves it null, and the check throws.
				if (!variables.containsKey(aTemplate.closeTag()))
					throw new IllegalStateException("Missing close tag '"+aTemplate.closeTag()+"' for '"+aKey+"'.");
				else
					templates.put(aKey,aTemplate);

				continue;
				}

			if ((anOpenTagIndex=aLine.indexOf(TemplateCloseTag))>=0)
				{
				int aCloseTagIndex=aLine.indexOf(TemplateCloseTagMarker,anOpenTagIndex);
				String aKey=aLine.substring(anOpenTagIndex+TemplateCloseTagLength,aCloseTagIndex);

				setCloseTag(aKey);

				break;
				}

			buffer.append(aLine);
			buffer.append(LineSeparator);
			}
		}

	return;
	}

private Map variables()
	{
	return _variables;
	}

private Map templates()
	{
	return _templates;
	}

private StringBuffer buffer()
	{
	return _buffer;
	}

private String closeTag()
	{
	return _closeTag;
	}

private void setCloseTag(String aValue)
	{
	_closeTag=aValue;

	return;
	}

/**
 * Returns a copy sharing the nested templates, with empty variables.
 * @return	the copy.
 */
public SZTemplate copy()
	{
	SZTemplate result=new SZTemplate();
	Map resultVariables=result.variables();

	result.templates().putAll(templates());
	result.buffer().append(buffer());
	result.setCloseTag(closeTag());

	// Only keys of nested blocks get empty values, so values set on this template through set or
	// append are not carried into the copy.
	for (Iterator i=templates().keySet().iterator();i.hasNext();)
		resultVariables.put(i.next(),new StringBuffer());

	return result;
	}

public SZTemplate get(String aKey)
	{
	if (aKey!=null)
		{
		SZTemplate aTemplate=(SZTemplate)templates().get(aKey);

		// A copy is returned, so two calls give independent templates whose filled text can each
		// be appended to a variable.
		if (aTemplate!=null)
			return aTemplate.copy();
		else
			throw new IllegalArgumentException("SZTemplate.get: unknown key '"+aKey+"'.");
		}
	else
		throw new IllegalArgumentException("SZTemplate.get: null key.");
	}

public StringBuffer set(String aKey,Object aValue)
	{
	if (aKey!=null)
		{
		StringBuffer result=new StringBuffer();

		if (aValue!=null)
			{
			String aString=aValue.toString();

			if (aString!=null)
				result.append(aString);
			}

		// Returns the previous buffer for the key, or null if there was none.
		return (StringBuffer)variables().put(aKey,result);
		}
	else
		throw new IllegalArgumentException("SZTemplate.set: null key.");
	}

public StringBuffer append(String aKey,Object aValue)
	{
	if (aKey!=null)
		{
		Map variables=variables();
		StringBuffer result=null;

		// For a new key this returns what set returns, which is null.
		if (!variables.containsKey(aKey))
			result=set(aKey,aValue);
		else
			{
			// The stored buffer is changed in place and returned, so later appends to it change
			// the template too.
			result=(StringBuffer)variables.get(aKey);

			if (aValue!=null)
				{
				String aString=aValue.toString();

				if (aString!=null)
					result.append(aString);
				}
			}

		return result;
		}
	else
		throw new IllegalArgumentException("SZTemplate.append: null key.");
	}

/**
 * Replaces every variable marker in the text with its value, working from
 * the end of the text backwards.
 * @return	the filled-in text.
 */
public String toString()
	{
	// Works on a copy of the text, so the template can be rendered again.
	StringBuffer result=new StringBuffer(buffer().toString());
	Map variables=variables();

	for (Iterator i=variables.keySet().iterator();i.hasNext();)
		{
		String aKey=(String)i.next();
		StringBuffer aValue=(StringBuffer)variables.get(aKey);
		String aVariable=VariableOpenTag+aKey+VariableCloseTag;
		int aVariableLength=aVariable.length();
		int aStartIndex=result.length();
		int anEndIndex;

		// Scanning backwards keeps earlier matches at their indexes; with x set to "1", "a {v:x} b
		// {v:x}" is first replaced at 10, then at 2, giving "a 1 b 1".
		while ((anEndIndex=result.lastIndexOf(aVariable,aStartIndex))>=0)
			{
			String aString=aValue.toString();

			if (aString==null)
				aString="";

			result=result.replace(anEndIndex,anEndIndex+aVariableLength,aString);
			aStartIndex=anEndIndex;
			}
		}

	return result.toString();
	}

} /* End of Class */
