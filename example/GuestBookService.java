import alt.dev.szapp.SZComponent;
import alt.dev.szapp.SZContext;
import alt.dev.szapp.SZService;

import simple.http.serve.Context;

/**
	The service that answers every path under /book with the guest book page.
*/

public class GuestBookService extends SZService {
	public static final String Prefix = "/book";

	public GuestBookService(Context context) {
		super(context);
	}

	public String prefix() {
		return Prefix;
	}

	public Object objectWithPathInContext(String path, SZContext context) {
		// No path names an object here; every path under /book gets the page from
		// componentWithContext.
		return null;
	}

	public String pathForObject(Object object, SZContext context) {
		return null;
	}

	protected SZComponent componentWithContext(SZContext context) {
		// A new page for each request; the entries it shows are static and outlive it.
		return new GuestBookPage(context);
	}
}
