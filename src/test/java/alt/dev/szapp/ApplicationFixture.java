/*
 * Starts one shared application in a static initializer the first time the class is used. The
 * initializer makes a temporary folder holding hello.txt, points SZSystem beside it, installs
 * TestSession, runs on a system-chosen port and records that port. Tests pick the page by setting
 * the static page function, which TestService applies when asked for a component. send writes a
 * raw HTTP/1.1 request on a loopback socket and splits everything the server returns into status,
 * headers and body.
 */
package alt.dev.szapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import simple.http.load.LoaderEngine;
import simple.http.serve.Context;

/**
 * The tests' own application, started once on a free port: SZFileService on a temporary
 * WebServer/ folder, and TestService under /test answering with the page that a test sets.
 * Requests are sent on a loopback socket.
 */
class ApplicationFixture extends SZApplication {
	/**
	 * Set once from the socket after run(), because port() asks for port 0 and the system picks a
	 * free one; send connects here.
	 */
	static final int Port;
	/**
	 * Written by tests and read by request threads, hence volatile; while it is null,
	 * componentWithContext returns null.
	 */
	static volatile Function<SZContext, SZComponent> page = null;

	static {
		try {
			// WebServer is made as a sibling of System; its hello.txt backs the static file test.
			Path system = Files.createTempDirectory("szapp").resolve("System");
			Path webServer = Files.createDirectories(system.resolveSibling("WebServer"));
			Files.writeString(webServer.resolve("hello.txt"), "hello");
			// Set, together with the session class, before run() so the application starts against
			// the temporary directory.
			System.setProperty("alt.dev.szfoundation.SZSystem.directory", system.toString());
			SZContext.setSessionClass(TestSession.class);
			ApplicationFixture application = new ApplicationFixture();
			application.run();
			Port = application.socket().getLocalPort();
		}
		catch(IOException e) {
			// A static initializer cannot throw a checked exception; after this error the class
			// cannot be used.
			throw new ExceptionInInitializerError(e);
		}
	}

	public int port() {
		return 0;
	}

	public URI uri() {
		return URI.create("http://localhost:" + socket().getLocalPort() + "/");
	}

	protected void initEngine(LoaderEngine engine) throws Exception {
		engine.load(SZFileService.Name, SZFileService.Name);
		engine.link(SZFileService.Pattern, SZFileService.Name);
		engine.load("test", TestService.class.getName());
		// "/test*" sends every path starting with /test, /test/forbidden included, to TestService.
		engine.link("/test*", "test");
	}

	/** Answers with the test's page; a "location" parameter redirects, /test/forbidden is refused. */
	public static class TestService extends SZService {
		public TestService(Context context) {
			super(context);
		}

		protected void init() {
			// Requests under /test/forbidden fail this filter, which the redirect test expects as
			// 403.
			setFilter((service, request) -> !request.getURI().startsWith("/test/forbidden"));
			// Makes this service give the paths of Note objects, which have no inspector.
			registerServiceForClass(this, Note.class);
		}

		public String prefix() {
			return "/test";
		}

		public Object objectWithPathInContext(String path, SZContext context) {
			return null;
		}

		public String pathForObject(Object object, SZContext context) {
			// The object's toString() ends the path, so a Note gives "/test/note/n1".
			return "/test/note/" + object;
		}

		protected String locationWithContext(SZContext context) {
			// Null when the request has no location parameter; "?location=/elsewhere" gives a 302
			// to /elsewhere.
			return context.request().getParameters().getParameter("location");
		}

		protected SZComponent componentWithContext(SZContext context) {
			return page == null ? null : page.apply(context);
		}
	}

	/** Authenticated when the request has an Authorization header; administrator for "Basic admin". */
	public static class TestSession extends SZSession {
		public TestSession(SZContext context) {
			super(context);
		}

		public String authenticationRealm() {
			return "test";
		}

		public boolean isAuthenticated() {
			return context().request().getValue("Authorization") != null;
		}

		public boolean isAdministrator() {
			return "Basic admin".equals(context().request().getValue("Authorization"));
		}
	}

	/** A page whose text a test gives; the bindings say where it redirects and what it needs. */
	public static class Page extends SZComponent {
		private final Function<Page, String> _text;

		public Page(SZContext context, Map bindings, Function<Page, String> text) {
			super(context, null, bindings);
			_text = text;
		}

		public String location() {
			return (String)valueForBinding("location");
		}

		public boolean needsAuthentication() {
			// Only presence counts: any non-null binding turns this on, even false.
			return valueForBinding("needsAuthentication") != null;
		}

		public boolean needsAdministrator() {
			return valueForBinding("needsAdministrator") != null;
		}

		public String toString() {
			return _text.apply(this);
		}
	}

	/** An object with no inspector, whose path comes from TestService. */
	public static class Note {
		public String toString() {
			return "n1";
		}
	}

	record Reply(int status, Map<String, String> headers, byte[] body) {
		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		String header(String name) {
			return headers.get(name);
		}
	}

	/** Serves a Page with the given text at a path and returns the body. */
	static String render(Function<Page, String> text, String path, String... headers) throws IOException {
		page = context -> new Page(context, null, text);
		return get(path, headers).text();
	}

	static Reply get(String path, String... headers) throws IOException {
		return send("GET", path, null, headers);
	}

	static Reply post(String path, String form, String... headers) throws IOException {
		// Copies the caller's headers into an array one longer and puts the form content type in
		// the last slot.
		String[] all = Arrays.copyOf(headers, headers.length + 1);
		all[headers.length] = "Content-Type: application/x-www-form-urlencoded";
		return send("POST", path, form.getBytes(StandardCharsets.UTF_8), all);
	}

	static Reply send(String method, String path, byte[] body, String... headers) throws IOException {
		try(Socket socket = new Socket(InetAddress.getLoopbackAddress(), Port)) {
			StringBuilder head = new StringBuilder(method + " " + path + " HTTP/1.1\r\nHost: localhost:" + Port + "\r\n");
			for(String header : headers)
				head.append(header).append("\r\n");
			if(body != null)
				head.append("Content-Length: ").append(body.length).append("\r\n");
			OutputStream output = socket.getOutputStream();
			// The empty line ends the head; ISO-8859-1 writes one byte per character.
			output.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			if(body != null)
				output.write(body);
			// Returns only when the server closes the connection, so each call opens its own
			// socket.
			byte[] reply = socket.getInputStream().readAllBytes();
			String text = new String(reply, StandardCharsets.ISO_8859_1);
			// Decoding as ISO-8859-1 keeps character offsets equal to byte offsets, so this index
			// also marks the body's start in the raw bytes, four bytes on.
			int end = text.indexOf("\r\n\r\n");
			String[] lines = text.substring(0, end).split("\r\n");
			// Case-insensitive, so header("content-type") finds "Content-Type"; a repeated header
			// keeps its last value.
			Map<String, String> replyHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for(int i = 1; i < lines.length; i++)
				replyHeaders.put(lines[i].substring(0, lines[i].indexOf(':')), lines[i].substring(lines[i].indexOf(':') + 1).trim());
			// The status is the second token of the first line, e.g. 404 from "HTTP/1.1 404 Not
			// Found".
			return new Reply(Integer.parseInt(lines[0].split(" ")[1]), replyHeaders, Arrays.copyOfRange(reply, end + 4, reply.length));
		}
	}
}
