package alt.dev.szfoundation;

/**
	A class that answers questions about the classes of objects. An object
	that is itself a Class stands for that class.
*/

public final class SZRuntime {

	private SZRuntime() {
	}

/**
	Return the class of an object, or the object itself when it is a Class.
*/

	public static Class classForObject(Object object) {
		if(object == null)
			throw new IllegalArgumentException("SZRuntime.classForObject: null value.");
		return object instanceof Class ? (Class) object : object.getClass();
	}

/**
	Return the class name after its package, e.g. "SZButton".
*/

	public static String unqualifiedClassNameForObject(Object object) {
		String name = classForObject(object).getName();

		// A class in no package gives its whole name. A nested class keeps its outer class, e.g.
		// "JobsTest$Book".
		return name.substring(name.lastIndexOf('.') + 1);
	}

/**
	Return the class named by the package, the object's unqualified class
	name and the suffix, e.g. "shop.inspectors.BookInspector", or null when
	there is none.
*/

	public static Class classForObjectInPackageWithSuffix(Object object, String packageName, String suffix) {
		try {
			// Example: a JobsTest.Book in package alt.dev.szapp with the suffix "Inspector" loads
			// "alt.dev.szapp.JobsTest$BookInspector". Failures other than a missing class
			// propagate.
			return Class.forName(packageName + "." + unqualifiedClassNameForObject(object) + suffix);
		}
		catch(ClassNotFoundException e) {
			return null;
		}
	}
}
