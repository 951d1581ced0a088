// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http;

import java.net.Socket;

/**
 * Wraps each accepted socket in a Pipeline; a null pipeline closes the socket.
 */
public interface PipelineFactory {

	Pipeline getInstance(Socket socket);
}
