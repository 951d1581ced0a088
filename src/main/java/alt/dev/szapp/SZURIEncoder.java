package alt.dev.szapp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
	A class that percent-encodes URI path components in UTF-8.
*/

public final class SZURIEncoder {

	private SZURIEncoder() {
	}

/**
	Return one path component percent-encoded: a space is "%20", and a
	slash inside the component is encoded too.
*/

	public static String encode(String component) {
		if(component == null)
			throw new IllegalArgumentException("SZURIEncoder.encode: null value.");
		// URLEncoder turns a space into "+" and a literal "+" into "%2B", so only spaces are
		// replaced: "a b+c/d" gives "a%20b%2Bc%2Fd".
		return URLEncoder.encode(component, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
