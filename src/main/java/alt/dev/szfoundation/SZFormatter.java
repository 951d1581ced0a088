package alt.dev.szfoundation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
	A class that turns objects into text. Subclasses are found by class
	name; each is created once and then reused.
*/

public abstract class SZFormatter {
	private static final Map _formatters = Collections.synchronizedMap(new HashMap());

/**
	Return the formatter of the class of that name, or null when there is
	none.
*/

	public static SZFormatter formatterWithName(String name) {
		if(name == null)
			throw new IllegalArgumentException("SZFormatter.formatterWithName: null value.");
		else {
			SZFormatter formatter = (SZFormatter) _formatters.get(name);

			if(formatter == null) {
				try {
					// The class needs a public no-argument constructor. A missing class or
					// constructor is logged at debug level and gives null.
					formatter = (SZFormatter) Class.forName(name).getConstructor().newInstance();
					// Only successes are kept, so a failing name is tried again on each call.
					_formatters.put(name, formatter);
				}
				catch(Exception e) {
					SZLog.debug(e);
				}
			}

			return formatter;
		}
	}

/**
	Return true when this formatter can format the object.
*/

	public abstract boolean canHandleObject(Object object);

/**
	Return the object as text.
*/

	public abstract String formatObject(Object object);
}
