/*
 * Wraps another protocol handler, setting a Date header to the current time on each response
 * before passing the request on.
 */
package alt.dev.szapp;

import simple.http.ProtocolHandler;
import simple.http.Request;
import simple.http.Response;
import simple.http.load.BasicService;
import simple.http.serve.Context;

public class SZProtocolHandler extends BasicService implements ProtocolHandler {

	private ProtocolHandler _handler = null;

	public SZProtocolHandler(Context context, ProtocolHandler handler){
		super(context);
		setHandler(handler);
	}

	protected ProtocolHandler handler(){
		return _handler;
	}

	protected void setHandler(ProtocolHandler handler){
		// A handler is required, so handle() always has one to delegate to.
		if ( handler == null )
			throw new IllegalArgumentException("SZProtocolHandler.setHandler: null value.");
		_handler = handler;
	}

	public void handle(Request request, Response response) {
		request.getURI();
		response.setDate("Date", System.currentTimeMillis());
		handler().handle(request, response);
	}

	/**
	 * Does nothing; all the work happens in handle().
	 */
	public void process(Request request, Response response) {
	}

}
