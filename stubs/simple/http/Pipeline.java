// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * One accepted connection: its streams and attributes.
 */
public class Pipeline {
	private final Map<String, Object> _attributes = new HashMap<>();
	private final InputStream _input;
	private final OutputStream _output;

	public Pipeline(Socket socket) throws IOException {
		_input = new BufferedInputStream(socket.getInputStream());
		_output = new BufferedOutputStream(socket.getOutputStream());
	}

	public void setAttribute(String name, Object value) {
		_attributes.put(name, value);
	}

	public InputStream getInputStream() {
		return _input;
	}

	public OutputStream getOutputStream() {
		return _output;
	}
}
