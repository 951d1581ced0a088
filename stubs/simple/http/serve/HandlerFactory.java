// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.serve;

import simple.http.ProtocolHandler;
import simple.http.load.BasicService;
import simple.http.load.LoaderEngine;

public final class HandlerFactory {

	private HandlerFactory() {
	}

	/**
	 * Returns a handler that sends each request to the service linked to its
	 * path, and answers 404 when there is none.
	 */
	public static ProtocolHandler getInstance(LoaderEngine engine) {
		return (request, response) -> {
			BasicService service = engine.lookup(engine.getContext().getRequestPath(request.getURI()));
			if(service != null)
				service.handle(request, response);
			else
				response.sendStatus(404);
		};
	}
}
