// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.util.net;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of URL-encoded text ("a=1&b=2"), in the order sent; a name sent
 * twice keeps its first value.
 */
public class Parameters {
	private final Map<String, String> _values = new LinkedHashMap<>();

	public Parameters(String text) {
		for(String pair : text.split("&")) {
			if(pair.isEmpty())
				continue;
			int ex = pair.indexOf('=');
			String name = ex >= 0 ? pair.substring(0, ex) : pair;
			String value = ex >= 0 ? pair.substring(ex + 1) : "";
			_values.putIfAbsent(decode(name), decode(value));
		}
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(_values.keySet());
	}

	public String getParameter(String name) {
		return _values.get(name);
	}
}
