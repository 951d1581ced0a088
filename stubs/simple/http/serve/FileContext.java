// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.serve;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A Context rooted at a directory.
 */
public class FileContext implements Context {
	private final File _root;

	public FileContext(File root) {
		_root = root;
	}

	public String getRequestPath(String uri) {
		int sx = uri.indexOf("://");
		if(sx >= 0) {
			int px = uri.indexOf('/', sx + 3);
			uri = px >= 0 ? uri.substring(px) : "/";
		}
		String path = uri.split("[?#]", 2)[0];
		return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	public File getFile(String path) {
		return new File(_root, path);
	}
}
