// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP response: status 200 unless set, headers by case-insensitive name.
 * The status line and the headers go out at the first write, flush or close of
 * the output stream; the body ends when the connection closes.
 */
public class Response {
	private final Map<String, String> _headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final OutputStream _connection;
	private final OutputStream _output;
	private int _code = 200;
	private boolean _committed = false;

	public Response(OutputStream connection) {
		_connection = connection;
		_output = new FilterOutputStream(connection) {
			public void write(int b) throws IOException {
				commit();
				out.write(b);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				commit();
				out.write(b, off, len);
			}

			public void flush() throws IOException {
				commit();
				out.flush();
			}
		};
	}

	public void set(String name, String value) {
		_headers.put(name, value);
	}

	public void setDate(String name, long date) {
		set(name, DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(date).atZone(ZoneOffset.UTC)));
	}

	public String getValue(String name) {
		return _headers.get(name);
	}

	public OutputStream getOutputStream() {
		return _output;
	}

	/**
	 * Answers the status with a short HTML body naming it, unless the response
	 * has already gone out.
	 */
	public void sendStatus(int code) {
		if(_committed)
			return;
		_code = code;
		set("Content-Type", "text/html");
		String text = code + " " + reason(code);
		try(OutputStream output = getOutputStream()) {
			output.write(("<html><body><h1>" + text + "</h1></body></html>").getBytes(StandardCharsets.US_ASCII));
		}
		catch(IOException e) {
			// the client has gone
		}
	}

	private void commit() throws IOException {
		if(_committed)
			return;
		_committed = true;
		set("Connection", "close");
		StringBuilder head = new StringBuilder("HTTP/1.1 " + _code + " " + reason(_code) + "\r\n");
		for(Map.Entry<String, String> header : _headers.entrySet())
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		_connection.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String reason(int code) {
		switch(code) {
		case 200: return "OK";
		case 302: return "Found";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 500: return "Internal Server Error";
		default: return "Status";
		}
	}
}
