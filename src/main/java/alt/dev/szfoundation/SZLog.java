package alt.dev.szfoundation;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
	A class that logs objects through java.util.logging. Debug messages are
	logged at FINE, and only show when that level is enabled.
*/

public final class SZLog {
	/**
	 * All messages go to the "alt.dev" logger, so its level and handlers decide what is shown.
	 */
	private static final Logger _logger = Logger.getLogger("alt.dev");

	private SZLog() {
	}

/**
	Log an object at a level. A Throwable is logged with its stack trace.
*/

	private static void log(Level level, Object object) {
		// The Throwable's toString becomes the message, and the Throwable itself is attached so
		// its stack trace prints.
		if(object instanceof Throwable)
			_logger.log(level, object.toString(), (Throwable) object);
		else
			_logger.log(level, String.valueOf(object));
	}

	public static void debug(Object object) {
		log(Level.FINE, object);
	}

	public static void warning(Object object) {
		log(Level.WARNING, object);
	}

	public static void error(Object object) {
		log(Level.SEVERE, object);
	}
}
