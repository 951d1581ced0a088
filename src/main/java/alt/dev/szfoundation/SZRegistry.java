package alt.dev.szfoundation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
	A class that keeps registered objects under their registry ID.

	@see SZRegistryInfo
*/

public final class SZRegistry {
	private static final Map _registry = Collections.synchronizedMap(new HashMap());

	private SZRegistry() {
	}

/**
	Register an SZRegistryInfo object under its registry ID.
*/

	public static void register(Object object) {
		if(object == null)
			throw new IllegalArgumentException("SZRegistry.register: null value.");
		else {
			// An object that is not an SZRegistryInfo throws ClassCastException here.
			SZRegistryInfo info = (SZRegistryInfo) object;

			// Registering a second object with the same ID replaces the first.
			_registry.put(info.registryID(), info);
		}
	}

/**
	Return the object registered under a key, or null.
*/

	public static SZRegistryInfo infoWithKey(String key) {
		return (SZRegistryInfo) _registry.get(key);
	}
}
