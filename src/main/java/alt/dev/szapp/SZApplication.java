package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZRegistry;
import alt.dev.szfoundation.SZRegistryInfo;
import alt.dev.szfoundation.SZSystem;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

import simple.http.PipelineFactory;
import simple.http.ProtocolHandler;
import simple.http.connect.Connection;
import simple.http.connect.ConnectionFactory;
import simple.http.load.LoaderEngine;
import simple.http.serve.Context;
import simple.http.serve.FileContext;
import simple.http.serve.HandlerFactory;

/**
	A class that provides default ancilliary objects for running an HTTP
	server.

	@see alt.dev.szfoundation.SZSystem
	@see SZProtocolHandler
	@see SZPipelineFactory
*/

public abstract class SZApplication implements Runnable, SZRegistryInfo {
	private Context _context = null;
	private LoaderEngine _engine = null;
	private ProtocolHandler _handler = null;
	private PipelineFactory _pipelineFactory = null;
	private Connection _connection = null;
	private ServerSocket _socket = null;

/**
	Create an instance of SZApplication. An application is a runnable object
	that can serve HTTP connections. The loader engine is initialized and
	the application is registered on creation.
*/

	public SZApplication() {
		// The constructor calls an overridable method, so initEngine runs before any subclass
		// field initializers; a subclass must not rely on its own fields being set there.
		init();
	}

/**
	Return a FileContext object rooted at the WebServer directory next to
	the system directory.

	@see alt.dev.szfoundation.SZSystem#systemDirectory()
	@see simple.http.serve.FileContext
*/

	protected Context context() {
		if(_context == null) {
			// The root is a sibling of the system directory, not inside it; a system directory
			// with no parent makes the File constructor treat the parent as absent and resolve
			// "WebServer" against the working directory.
			File root = new File(SZSystem.systemDirectory().getParentFile(), "WebServer");

			SZLog.debug(root);
			_context = new FileContext(root);
		}
		return _context;
	}

/**
	Return a LoaderEngine object, loading resources from the root directory.

	@see simple.http.load.LoaderEngine
*/

	protected LoaderEngine engine() {
		if(_engine == null) {
			try {
				// LoaderEngine declares a checked exception; wrapping it lets engine() be called
				// from the constructor path without a throws clause.
				_engine = new LoaderEngine(context());
			}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		return _engine;
	}

/**
	Return a ProtocolHandler object that wraps the handler created for the
	loader engine in an SZProtocolHandler.

	@see SZProtocolHandler
*/

	protected ProtocolHandler handler() {
		if(_handler == null) {
			// The library handler is built once and then wrapped, so every request passes through
			// SZProtocolHandler before reaching the loader engine.
			ProtocolHandler handler = HandlerFactory.getInstance(engine());

			_handler = new SZProtocolHandler(context(), handler);
		}
		return _handler;
	}

/**
	Return a PipelineFactory-based object. By default, an SZPipelineFactory.

	@see SZPipelineFactory
*/

	protected PipelineFactory pipelineFactory() {
		if(_pipelineFactory == null)
			_pipelineFactory = new SZPipelineFactory();
		return _pipelineFactory;
	}

/**
	Return a Connection object that serves HTTP requests using the
	protocol handler and the pipeline factory.
*/

	protected Connection connection() {
		if(_connection == null) {
			PipelineFactory factory = pipelineFactory();

			// The pipeline factory is fetched first, so overriding pipelineFactory() changes how
			// each accepted socket is wrapped without touching the handler.
			_connection = ConnectionFactory.getConnection(handler(), factory);
		}
		return _connection;
	}

/**
	Return a ServerSocket object to bind incomming connections to this
	application.
*/

	protected ServerSocket socket() {
		if(_socket == null) {
			try {
				// A backlog of 0 leaves the queue length to the platform default, and a null
				// address binds every local interface; a port already in use fails here as a
				// RuntimeException.
				_socket = new ServerSocket(port(), 0, address());
			}
			catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		return _socket;
	}

/**
	Return the local address the server socket binds to. By default, null,
	which binds to all local addresses. Subclasses can override this method.
*/

	protected InetAddress address() {
		return null;
	}

/**
	Return the port to serve HTTP requests on.
*/

	public abstract int port();

/**
	Return the application's URI.
*/

	public abstract URI uri();

/**
	Override this method to initialize the loader engine. This is to do
	anything that must be done prior to registering the application.

	@see simple.http.load.LoaderEngine
*/

	protected abstract void initEngine(LoaderEngine engine) throws Exception;

/**
	Initialize the loader engine and register this application in the
	SZRegistry.

	@see alt.dev.szfoundation.SZRegistry#register(Object)
*/

	protected void init() {
		try {
			initEngine(engine());
			// Registration comes after engine setup, so a failing initEngine leaves the
			// application unregistered and the constructor throws.
			SZRegistry.register(this);
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

/**
	Serve connections on this application's server socket.

	@see simple.http.connect.ConnectionFactory
*/

	public void run() {
		Connection connection = connection();
		// The connection is built before the socket is bound, so a handler or pipeline failure
		// never leaves a bound port behind.
		ServerSocket socket = socket();

		connection.connect(socket);
	}

/**
	Return the registry ID of this application. This ID is "http".

	@see alt.dev.szfoundation.SZRegistry
*/

	public String registryID() {
		return "http";
	}

/**
	Return this application's URI. This method calls the application's
	uri() method which subclasses must implement.

	@see #uri()
*/

	public URI registryURI() {
		URI uri = null;
		try {
			uri = uri();
		}
		catch(Exception e) {
			// A failing uri() is logged and reported to the registry as null instead of aborting
			// the caller.
			SZLog.warning(e);
		}
		return uri;
	}

/**
	Return the application's URI relative to some object. Applications
	do not require namespaces or hierarchies.
*/

	public URI registryURIForObject(Object o) {
		return null;
	}

/**
	Return a status value. An SZApplication is always active.
*/

	public int registryStatus() {
		return 1;
	}

/**
	Return an access value. An SZApplication is always public.
*/

	public int registryAccess() {
		return 1;
	}
}
