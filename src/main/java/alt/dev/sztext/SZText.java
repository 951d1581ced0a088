package alt.dev.sztext;

/**
	A class of text utilities.
*/

public final class SZText {
	private static final String Ellipsis = "...";

	private SZText() {
	}

/**
	Return text no longer than a length unchanged. Longer text is cut to
	the length, back to its last white space where there is one, and ends
	in "...".
*/

	public static String trimTextToLength(String text, int length) {
		if(text == null)
			throw new IllegalArgumentException("SZText.trimTextToLength: null value.");
		else if(text.length() <= length)
			return text;
		else {
			String cut = text.substring(0, length);

			// The loop stops above 0, because white space at index 0 would leave only "...".
			// Example: "The quick brown fox" with 12 cuts "The quick br" and gives "The quick...".
			for(int i = cut.length() - 1; i > 0; i--)
				if(Character.isWhitespace(cut.charAt(i)))
					return cut.substring(0, i) + Ellipsis;

			// The result can be up to three characters longer than length.
			return cut + Ellipsis;
		}
	}
}
