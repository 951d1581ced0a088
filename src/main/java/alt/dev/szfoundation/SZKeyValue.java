package alt.dev.szfoundation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
	A class that reads values by key path.
*/

public final class SZKeyValue {

	private SZKeyValue() {
	}

/**
	Return the value at the end of a dotted key path. At each step, a Map
	gives its value for the key; another object the result of its public
	method key(), getKey() or isKey(), else its public field. The result is
	null when a step is null or missing.
*/

	public static Object valueForKeyPath(Object object, String keyPath) {
		if(keyPath == null)
			throw new IllegalArgumentException("SZKeyValue.valueForKeyPath: null key path.");
		else {
			// "book.title" gives the steps "book" then "title".
			String keys[] = keyPath.split("\\.");

			for(int i = 0; (i < keys.length) && (object != null); i++)
				object = valueForKey(object, keys[i]);

			return object;
		}
	}

	private static Object valueForKey(Object object, String key) {
		// A Map answers for every key, even one that names one of its methods, such as "size".
		if(object instanceof Map)
			return ((Map) object).get(key);
		else {
			Class clazz = object.getClass();
			String capitalizedKey = SZString.capitalizeString(key);
			String names[] = { key, "get" + capitalizedKey, "is" + capitalizedKey };

			for(int i = 0; i < names.length; i++) {
				try {
					// Only public methods that take no arguments are found. They are tried in the
					// order key, getKey, isKey.
					Method method = clazz.getMethod(names[i]);

					return method.invoke(object);
				}
				catch(NoSuchMethodException e) {
					// try the next name
				}
				catch(Exception e) {
					// A method that exists but fails stops the search: the field is not tried and
					// the result is null.
					SZLog.debug(e);
					return null;
				}
			}

			try {
				Field field = clazz.getField(key);

				return field.get(object);
			}
			catch(Exception e) {
				// A missing or unreadable field gives null, as a missing key does.
				return null;
			}
		}
	}
}
