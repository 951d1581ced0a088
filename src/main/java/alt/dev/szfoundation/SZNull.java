package alt.dev.szfoundation;

/**
	The one shared marker object that stands for "no value" where null
	cannot be used, e.g. as a cached result.
*/

public final class SZNull {
	/**
	 * The constructor is private, so compare with nullValue() by identity.
	 */
	private static final SZNull _nullValue = new SZNull();

	private SZNull() {
	}

	public static SZNull nullValue() {
		return _nullValue;
	}
}
