// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.connect;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import simple.http.Pipeline;
import simple.http.PipelineFactory;
import simple.http.ProtocolHandler;
import simple.http.Request;
import simple.http.Response;

/**
 * Accepts connections on a server socket, on a thread of its own, until the
 * socket is closed. Each connection answers one request and is closed.
 */
public class Connection {
	private final ProtocolHandler _handler;
	private final PipelineFactory _factory;

	Connection(ProtocolHandler handler, PipelineFactory factory) {
		_handler = handler;
		_factory = factory;
	}

	public void connect(ServerSocket socket) {
		Thread thread = new Thread(() -> accept(socket), "simple.http.connect");
		thread.setDaemon(false);
		thread.start();
	}

	private void accept(ServerSocket server) {
		while(!server.isClosed()) {
			try {
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			}
			catch(IOException e) {
				// the server socket was closed
			}
		}
	}

	private void serve(Socket socket) {
		try(socket) {
			Pipeline pipeline = _factory.getInstance(socket);
			if(pipeline != null) {
				Request request = new Request(pipeline.getInputStream(), socket.getInetAddress());
				Response response = new Response(pipeline.getOutputStream());
				_handler.handle(request, response);
				response.getOutputStream().close();
			}
		}
		catch(IOException e) {
			// a broken request or a client that has gone: the socket is closed
		}
	}
}
