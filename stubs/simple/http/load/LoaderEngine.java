// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.load;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import simple.http.serve.Context;

/**
 * Loads services by name and links request-path patterns to them: '*' stands
 * for any characters, '?' for one. Patterns are tried in the order linked.
 */
public class LoaderEngine {
	private final Map<String, BasicService> _services = new HashMap<>();
	private final Map<String, String> _links = new LinkedHashMap<>();
	private final Context _context;

	public LoaderEngine(Context context) {
		_context = context;
	}

	public Context getContext() {
		return _context;
	}

	/**
	 * Creates the named BasicService subclass through its (Context) constructor
	 * and prepares it.
	 */
	public void load(String name, String className) throws Exception {
		BasicService service = (BasicService)Class.forName(className).getConstructor(Context.class).newInstance(_context);
		service.prepare(this, null);
		_services.put(name, service);
	}

	public void link(String pattern, String name) {
		StringBuilder regex = new StringBuilder();
		for(char c : pattern.toCharArray())
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		_links.put(regex.toString(), name);
	}

	/**
	 * Returns the service linked to the first pattern that the path matches, or null.
	 */
	public BasicService lookup(String path) {
		for(Map.Entry<String, String> link : _links.entrySet())
			if(path.matches(link.getKey()))
				return _services.get(link.getValue());
		return null;
	}
}
