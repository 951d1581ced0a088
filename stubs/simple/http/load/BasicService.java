// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.load;

import simple.http.ProtocolHandler;
import simple.http.Request;
import simple.http.Response;
import simple.http.serve.Context;

/**
 * A service that a LoaderEngine loads: handle calls process, and answers 500
 * when it throws.
 */
public abstract class BasicService implements ProtocolHandler {
	protected Context context;

	public BasicService(Context context) {
		this.context = context;
	}

	public void handle(Request request, Response response) {
		try {
			process(request, response);
		}
		catch(Exception e) {
			handle(request, response, 500);
		}
	}

	public void handle(Request request, Response response, int code) {
		response.sendStatus(code);
	}

	public abstract void process(Request request, Response response) throws Exception;

	public void prepare(LoaderEngine engine, Object data) {
	}
}
