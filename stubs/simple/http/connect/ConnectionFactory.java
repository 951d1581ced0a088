// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.connect;

import simple.http.PipelineFactory;
import simple.http.ProtocolHandler;

public final class ConnectionFactory {

	private ConnectionFactory() {
	}

	public static Connection getConnection(ProtocolHandler handler, PipelineFactory factory) {
		return new Connection(handler, factory);
	}
}
