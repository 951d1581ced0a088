package alt.dev.szfoundation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
	A class of string utilities.
*/

public final class SZString {
	private static final Comparator _lengthComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			// Lengths are never negative, so the subtraction cannot overflow. Strings of equal
			// length compare as 0.
			return o1.toString().length() - o2.toString().length();
		}
	};

	private SZString() {
	}

/**
	Return the pieces of a string between the separators, empty pieces
	included, as a mutable List; null for a null string.
*/

	public static List componentsSeparatedByString(String string, String separator) {
		if(string == null)
			return null;
		else if(separator == null)
			throw new IllegalArgumentException("SZString.componentsSeparatedByString: null separator.");
		else {
			List components = new ArrayList();
			int start = 0;
			int end;

			// Example: "a,,b" with "," gives [a, "", b]; "" gives [""]; a trailing separator gives
			// a trailing "".
			while((end = string.indexOf(separator, start)) >= 0) {
				components.add(string.substring(start, end));
				start = end + separator.length();
			}
			// The text after the last separator is always added, so the list is never empty.
			components.add(string.substring(start));

			return components;
		}
	}

/**
	Return the components' strings joined by the separator.
*/

	public static String componentsJoinedByString(Collection components, String separator) {
		if(components == null)
			throw new IllegalArgumentException("SZString.componentsJoinedByString: null value.");
		else {
			StringBuffer buffer = new StringBuffer();

			for(Iterator i = components.iterator(); i.hasNext();) {
				// Elements are appended by their toString, and a null element appears as "null".
				// An empty collection gives "".
				buffer.append(i.next());
				if(i.hasNext())
					buffer.append(separator);
			}

			return buffer.toString();
		}
	}

/**
	Return the string without one leading occurrence of the prefix.
*/

	public static String removePrefix(String string, String prefix) {
		if((string != null) && (prefix != null) && string.startsWith(prefix))
			string = string.substring(prefix.length());
		return string;
	}

/**
	Return the string without every leading occurrence of the prefix.
*/

	public static String trimPrefix(String string, String prefix) {
		// An empty prefix is skipped: every string starts with it, so the loop would never end.
		if((string != null) && (prefix != null) && (prefix.length() > 0))
			while(string.startsWith(prefix))
				string = string.substring(prefix.length());
		return string;
	}

/**
	Return the string without every trailing occurrence of the suffix.
*/

	public static String trimSuffix(String string, String suffix) {
		// Same guard as trimPrefix. Example: "a//" with "/" gives "a".
		if((string != null) && (suffix != null) && (suffix.length() > 0))
			while(string.endsWith(suffix))
				string = string.substring(0, string.length() - suffix.length());
		return string;
	}

/**
	Return the string with its first character in upper case, e.g. "Name".
*/

	public static String capitalizeString(String string) {
		if((string == null) || (string.length() == 0))
			return string;
		// Only the first char changes; the rest keeps its case.
		return Character.toUpperCase(string.charAt(0)) + string.substring(1);
	}

/**
	Return true for a non-empty string of Java identifier parts and dots,
	e.g. "booleanlist.tags.2".
*/

	public static boolean isJava(String string) {
		if((string == null) || (string.length() == 0))
			return false;
		for(int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			// Digits may lead and dots may repeat, so "2..x" passes. The check is on characters,
			// not on a valid name.
			if((c != '.') && !Character.isJavaIdentifierPart(c))
				return false;
		}
		return true;
	}

/**
	Return true for a non-empty string of letters only.
*/

	public static boolean isLetter(String string) {
		if((string == null) || (string.length() == 0))
			return false;
		for(int i = 0; i < string.length(); i++)
			if(!Character.isLetter(string.charAt(i)))
				return false;
		return true;
	}

/**
	Return a comparator that orders objects by the length of their
	toString(), shortest first.
*/

	public static Comparator lengthComparator() {
		return _lengthComparator;
	}
}
