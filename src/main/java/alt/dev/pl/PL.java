package alt.dev.pl;

import java.util.Properties;

/**
	A property list, read from "key=value" lines.

	@see java.util.Properties#load(java.io.InputStream)
*/

public class PL extends Properties {
}
