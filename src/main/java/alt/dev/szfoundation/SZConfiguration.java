package alt.dev.szfoundation;

/**
	A class that reads a class's settings from the system properties named
	after the class, e.g. "alt.dev.szapp.SZComponent.cache.template".
*/

public final class SZConfiguration {
	private final String _prefix;

	private SZConfiguration(Class clazz) {
		// Example: SZComponent with the key "cache.template" reads
		// "alt.dev.szapp.SZComponent.cache.template".
		_prefix = clazz.getName() + ".";
	}

/**
	Return the configuration of a class.
*/

	public static SZConfiguration get(Class clazz) {
		if(clazz == null)
			throw new IllegalArgumentException("SZConfiguration.get: null value.");
		return new SZConfiguration(clazz);
	}

/**
	Return a setting as a boolean, or the fallback when it is not set.
*/

	public boolean get(String key, boolean fallback) {
		String value = System.getProperty(_prefix + key);

		// Only "true", in any case, gives true; any other value that is set gives false, not the
		// fallback.
		return value == null ? fallback : Boolean.valueOf(value).booleanValue();
	}
}
