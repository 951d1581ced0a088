package alt.dev.szfoundation;

import java.net.URI;

/**
	What an object registered in the SZRegistry tells about itself.

	@see SZRegistry
*/

public interface SZRegistryInfo {

/**
	Return the key the object is registered under.
*/

	public String registryID();

/**
	Return the object's URI.
*/

	public URI registryURI();
}
