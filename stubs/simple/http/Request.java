// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import simple.util.net.Parameters;

/**
 * One HTTP/1.x request, read from a connection: the request line, the headers
 * (by case-insensitive name) and the body. The parameters come from the query
 * string and from an application/x-www-form-urlencoded body; any other body,
 * such as a multipart one, is left to getInputStream().
 */
public class Request {
	private final Map<String, String> _headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final String _uri;
	private final InetAddress _address;
	private final byte[] _body;
	private final Parameters _parameters;

	public Request(InputStream input, InetAddress address) throws IOException {
		String[] line = readLine(input).split(" ");
		if(line.length < 3 || !line[2].startsWith("HTTP/1."))
			throw new IOException("Request: not an HTTP/1.x request line.");
		_uri = line[1];
		_address = address;
		for(String header = readLine(input); !header.isEmpty(); header = readLine(input)) {
			int cx = header.indexOf(':');
			if(cx > 0)
				_headers.put(header.substring(0, cx).trim(), header.substring(cx + 1).trim());
		}
		String length = getValue("Content-Length");
		_body = input.readNBytes(length != null ? Integer.parseInt(length) : 0);
		int qx = _uri.indexOf('?');
		String text = qx >= 0 ? _uri.substring(qx + 1) : "";
		String type = getValue("Content-Type");
		if(type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
			text += "&" + new String(_body, StandardCharsets.ISO_8859_1);
		_parameters = new Parameters(text);
	}

	private static String readLine(InputStream input) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while((c = input.read()) != '\n') {
			if(c < 0)
				throw new IOException("Request: connection closed.");
			if(c != '\r')
				line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	/** The request target as sent: path and query. */
	public String getURI() {
		return _uri;
	}

	public String getValue(String name) {
		return _headers.get(name);
	}

	public InetAddress getInetAddress() {
		return _address;
	}

	public Parameters getParameters() {
		return _parameters;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(_body);
	}

	public int getContentLength() {
		return _body.length;
	}
}
