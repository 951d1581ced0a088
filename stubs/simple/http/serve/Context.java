// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.serve;

import java.io.File;

public interface Context {

	/**
	 * Returns the decoded path of a request target or an absolute URI, without
	 * scheme, host, query or fragment.
	 */
	String getRequestPath(String uri);

	/**
	 * Returns the file at a request path.
	 */
	File getFile(String path);
}
