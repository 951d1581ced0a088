package alt.dev.szfoundation;

import java.io.File;

/**
	A class that locates the system directory.
*/

public final class SZSystem {
	private static final String DirectoryKey = SZSystem.class.getName() + ".directory";

	private SZSystem() {
	}

/**
	Return the directory named by the system property
	alt.dev.szfoundation.SZSystem.directory, by default "System", relative
	to the working directory.
*/

	public static File systemDirectory() {
		// The property is read on each call, so setting it before use takes effect. A relative
		// path resolves against the working directory.
		return new File(System.getProperty(DirectoryKey, "System"));
	}
}
