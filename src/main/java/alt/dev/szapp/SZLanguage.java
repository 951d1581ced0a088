package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps Accept-Language style strings to JVM locales.
 */
public class SZLanguage {

	// cache the language-locale mappings the first time the class is accessed, then keep this static collection for speedy retrieval
	private final static Map _cache = new HashMap();
	static {
		Map languages = cache(); // since this is in a static initializer, it should happen on the first class access, invisible to the user
		Locale[] locales = Locale.getAvailableLocales();
		if ( locales != null && locales.length > 0 ){
			String language = null;
			String country = null;
			String key = null;
			for ( int i = 0; i < locales.length; ++ i ){
				language = locales[i].getLanguage();
				country = locales[i].getCountry();
				key = language;
				if ( country != null && country.length() > 0 )
					key += "-" + country;
				// Keys are lowercase "language" or "language-country", e.g. "en-us". Locales
				// differing only by variant share a key, and the last one listed wins.
				languages.put(key.toLowerCase(), locales[i]);
			}
		}
	}

	private SZLanguage(){
	}

	private static Map cache(){
		return _cache;
	}

	/**
	 * Parses a comma-separated list such as "en-US,fr;q=0.8". Returns the matching locales highest
	 * priority first, each regional locale followed by its bare-language locale. Returns null for
	 * null input or when nothing matches.
	 */
	public static Collection localesWithValue(String value){
		if ( value == null )
			return null;
		Map map = cache();
		Locale locale = null;
		// highest priority first; a priority that is already there goes after it instead of replacing it
		Map localeMap = new TreeMap((a, b) -> ((Float) b).compareTo((Float) a) < 0 ? -1 : 1);
		Collection components = SZString.componentsSeparatedByString(value, ",");
		if ( components != null ){
			String  componentString = null;
			float index = 1;
			// size counts every entry, so the unqualified entry at position i of n gets 2 - i/n.
			// For n = 3 that is 1.67, 1.33 and 1.0.
			float size = components.size();
			Iterator iterator = components.iterator();
        	while( iterator.hasNext() ){
        		componentString = ((String) iterator.next()).trim();
        		int semicolonIndex = componentString.indexOf(';');
        		// entries without a q value rank above qualified ones, in order of appearance
	        	Float priority = new Float(2 - (index / size));
	        	// A leading ';' (index 0) is not split off, so that entry is looked up whole and
	        	// fails.
	        	if ( semicolonIndex > 0 ){
	        		String priorityString = componentString.substring(semicolonIndex + 1 , componentString.length());
	        		componentString = componentString.substring(0, semicolonIndex);
	        		priorityString = SZString.removePrefix(priorityString, "q=");
	        		try {
	        			priority = Float.valueOf(priorityString);
	        		} catch (Exception e ){ // malformed priority
	        			SZLog.debug(e);
	        			// A malformed q value ranks the entry last, but it is still kept.
	        			priority = new Float(0);
	        		}
	        	}
				// The lookup is case-insensitive. Unknown tags, such as "*", are dropped.
				locale = (Locale) map.get(componentString.toLowerCase());
				if ( locale != null )
					localeMap.put(priority, locale);
				++index;
        	}
		}
		if ( !localeMap.isEmpty() ){
			List localesList = new ArrayList(localeMap.values());
			String language = null;
			Locale addedLocale = null;
			ListIterator localesListIterator = localesList.listIterator();
			while ( localesListIterator.hasNext() ){
				locale = (Locale) localesListIterator.next();
				language = locale.getLanguage();
				if ( language != null ){
					// ListIterator.add inserts after the current entry and steps past it, so
					// "en-gb" is followed by "en" and inserted entries are never revisited.
					addedLocale = (Locale) map.get(language.toLowerCase());
					if ( addedLocale != null && !locale.equals(addedLocale) && !localesList.contains(addedLocale) )
						localesListIterator.add(addedLocale);
				}
			}
			return localesList;
		}
		return null;
	}

}
