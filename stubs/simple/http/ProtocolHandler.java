// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http;

/**
 * Answers one request.
 */
public interface ProtocolHandler {

	void handle(Request request, Response response);
}
