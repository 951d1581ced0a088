// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.serve;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;

import simple.http.ProtocolHandler;

/**
 * Serves the files under a context's root.
 */
public class FileEngine {
	private final Context _context;

	public FileEngine(Context context) {
		_context = context;
	}

	/**
	 * Returns a handler that sends the file at the URI's path with a Content-Type
	 * from its name, or answers 404 when there is no such file.
	 */
	public ProtocolHandler lookup(String uri) {
		File file = _context.getFile(_context.getRequestPath(uri));
		return (request, response) -> {
			if(!file.isFile()) {
				response.sendStatus(404);
				return;
			}
			String type = URLConnection.guessContentTypeFromName(file.getName());
			response.set("Content-Type", type != null ? type : "application/octet-stream");
			try(OutputStream output = response.getOutputStream()) {
				Files.copy(file.toPath(), output);
			}
			catch(IOException e) {
				// the client has gone
			}
		};
	}
}
