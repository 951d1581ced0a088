/*
 * Wraps each accepted socket in a Pipeline and stores the socket itself as the pipeline's socket
 * attribute; on failure it logs and returns null.
 */
package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;

import java.net.Socket;

import simple.http.Pipeline;
import simple.http.PipelineFactory;

public class SZPipelineFactory implements PipelineFactory {

	public Pipeline getInstance(Socket socket) {
		if ( socket == null )
			throw new IllegalArgumentException("SZPipelineFactory.getInstance: null socket.");
		try {
			Pipeline pipeline = new Pipeline(socket);
			pipeline.setAttribute("socket", socket);
			return pipeline;
		} catch (Exception e) {
			SZLog.warning(e);
		}
		return null;
	}

}
