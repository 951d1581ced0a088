import alt.dev.szapp.SZApplication;
import alt.dev.szapp.SZFileService;

import java.net.URI;

import simple.http.load.LoaderEngine;

/**
	The example application: a guest book page under /book, and the static
	files of example/WebServer, on the port that the system property
	GuestBook.port sets (8080 by default).
*/

public class GuestBook extends SZApplication {
	private static final String ServiceName = "guestbook";

	public int port() {
		// A value that is unset or not a decimal integer falls back to 8080.
		return Integer.getInteger("GuestBook.port", 8080).intValue();
	}

	public URI uri() {
		return URI.create("http://localhost:" + port() + "/");
	}

	protected void initEngine(LoaderEngine engine) throws Exception {
		engine.load(SZFileService.Name, SZFileService.Name);
		engine.link(SZFileService.Pattern, SZFileService.Name);
		engine.load(ServiceName, GuestBookService.class.getName());
		// The pattern "/book*" links every path starting with /book, "/book/" included, to the
		// guest book service.
		engine.link(GuestBookService.Prefix + "*", ServiceName);
	}

	public static void main(String[] args) {
		GuestBook application = new GuestBook();

		application.run();
		System.out.println("Serving " + application.uri().resolve(GuestBookService.Prefix));
	}
}
