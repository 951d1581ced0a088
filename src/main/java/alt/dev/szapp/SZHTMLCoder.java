package alt.dev.szapp;

/**
 * Static table that turns characters into HTML named entities. Only code points below 256 are ever
 * looked up, so only the Latin-1 names and the four markup characters have any effect. The rest of
 * the list is read and then dropped by add().
 */
public final class SZHTMLCoder
{
	/**
	 * Indexed directly by char value, and a null slot means the character is copied unchanged. add()
	 * and encode() test an index against its length before using it.
	 */
	private static final String[] Entities = new String[256];
	
	/**
	 * The add calls may come in any order because each index below 256 is named once. If an index
	 * were added twice, the later call would win.
	 */
	static
	{
		// Every code point from 160 to 255 gets a name, so each non-ASCII Latin-1 character is
		// written as an entity. For example, 233 becomes "&eacute;".
		add("&nbsp;",   160);  // no-break space
		add("&iexcl;",  161);  // inverted exclamation mark
		add("&cent;",   162);  // cent sign
		add("&pound;",  163);  // pound sign
		add("&curren;", 164);  // currency sign
		add("&yen;",    165);  // yen sign
		add("&brvbar;", 166);  // broken bar
		add("&sect;",   167);  // section sign
		add("&uml;",    168);  // diaeresis
		add("&copy;",   169);  // copyright sign
		add("&ordf;",   170);  // feminine ordinal indicator
		add("&laquo;",  171);  // left-pointing double angle quotation mark
		add("&not;",    172);  // not sign
		add("&shy;",    173);  // soft hyphen
		add("&reg;",    174);  // registered sign
		add("&macr;",   175);  // macron
		add("&deg;",    176);  // degree sign
		add("&plusmn;", 177);  // plus-minus sign
		add("&sup2;",   178);  // superscript two
		add("&sup3;",   179);  // superscript three
		add("&acute;",  180);  // acute accent
		add("&micro;",  181);  // micro sign
		add("&para;",   182);  // pilcrow sign
		add("&middot;", 183);  // middle dot
		add("&cedil;",  184);  // cedilla
		add("&sup1;",   185);  // superscript one
		add("&ordm;",   186);  // masculine ordinal indicator
		add("&raquo;",  187);  // right-pointing double angle quotation mark
		add("&frac14;", 188);  // vulgar fraction one quarter
		add("&frac12;", 189);  // vulgar fraction one half
		add("&frac34;", 190);  // vulgar fraction three quarters
		add("&iquest;", 191);  // inverted question mark
		add("&Agrave;", 192);  // latin capital letter A with grave
		add("&Aacute;", 193);  // latin capital letter A with acute
		add("&Acirc;",  194);  // latin capital letter A with circumflex
		add("&Atilde;", 195);  // latin capital letter A with tilde
		add("&Auml;",   196);  // latin capital letter A with diaeresis
		add("&Aring;",  197);  // latin capital letter A with ring above
		add("&AElig;",  198);  // latin capital letter AE
		add("&Ccedil;", 199);  // latin capital letter C with cedilla
		add("&Egrave;", 200);  // latin capital letter E with grave
		add("&Eacute;", 201);  // latin capital letter E with acute
		add("&Ecirc;",  202);  // latin capital letter E with circumflex
		add("&Euml;",   203);  // latin capital letter E with diaeresis
		add("&Igrave;", 204);  // latin capital letter I with grave
		add("&Iacute;", 205);  // latin capital letter I with acute
		add("&Icirc;",  206);  // latin capital letter I with circumflex
		add("&Iuml;",   207);  // latin capital letter I with diaeresis
		add("&ETH;",    208);  // latin capital letter ETH
		add("&Ntilde;", 209);  // latin capital letter N with tilde
		add("&Ograve;", 210);  // latin capital letter O with grave
		add("&Oacute;", 211);  // latin capital letter O with acute
		add("&Ocirc;",  212);  // latin capital letter O with circumflex
		add("&Otilde;", 213);  // latin capital letter O with tilde
		add("&Ouml;",   214);  // latin capital letter O with diaeresis
		add("&times;",  215);  // multiplication sign
		add("&Oslash;", 216);  // latin capital letter O with stroke
		add("&Ugrave;", 217);  // latin capital letter U with grave
		add("&Uacute;", 218);  // latin capital letter U with acute
		add("&Ucirc;",  219);  // latin capital letter U with circumflex
		add("&Uuml;",   220);  // latin capital letter U with diaeresis
		add("&Yacute;", 221);  // latin capital letter Y with acute
		add("&THORN;",  222);  // latin capital letter THORN
		add("&szlig;",  223);  // latin small letter sharp s
		add("&agrave;", 224);  // latin small letter a with grave
		add("&aacute;", 225);  // latin small letter a with acute
		add("&acirc;",  226);  // latin small letter a with circumflex
		add("&atilde;", 227);  // latin small letter a with tilde
		add("&auml;",   228);  // latin small letter a with diaeresis
		add("&aring;",  229);  // latin small letter a with ring above
		add("&aelig;",  230);  // latin small letter ae
		add("&ccedil;", 231);  // latin small letter c with cedilla
		add("&egrave;", 232);  // latin small letter e with grave
		add("&eacute;", 233);  // latin small letter e with acute
		add("&ecirc;",  234);  // latin small letter e with circumflex
		add("&euml;",   235);  // latin small letter e with diaeresis
		add("&igrave;", 236);  // latin small letter i with grave
		add("&iacute;", 237);  // latin small letter i with acute
		add("&icirc;",  238);  // latin small letter i with circumflex
		add("&iuml;",   239);  // latin small letter i with diaeresis
		add("&eth;",    240);  // latin small letter eth
		add("&ntilde;", 241);  // latin small letter n with tilde
		add("&ograve;", 242);  // latin small letter o with grave
		add("&oacute;", 243);  // latin small letter o with acute
		add("&ocirc;",  244);  // latin small letter o with circumflex
		add("&otilde;", 245);  // latin small letter o with tilde
		add("&ouml;",   246);  // latin small letter o with diaeresis
		add("&divide;", 247);  // division sign
		add("&oslash;", 248);  // latin small letter o with stroke
		add("&ugrave;", 249);  // latin small letter u with grave
		add("&uacute;", 250);  // latin small letter u with acute
		add("&ucirc;",  251);  // latin small letter u with circumflex
		add("&uuml;",   252);  // latin small letter u with diaeresis
		add("&yacute;", 253);  // latin small letter y with acute
		add("&thorn;",  254);  // latin small letter thorn
		add("&yuml;",   255);  // latin small letter y with diaeresis

		// entries from here on are >= 256 and are not stored by add()
		add("&fnof;",    402);  // latin small f with hook

		add("&Alpha;",   913);  // greek capital letter alpha
		add("&Beta;",    914);  // greek capital letter beta
		add("&Gamma;",   915);  // greek capital letter gamma
		add("&Delta;",   916);  // greek capital letter delta
		add("&Epsilon;", 917);  // greek capital letter epsilon
		add("&Zeta;",    918);  // greek capital letter zeta
		add("&Eta;",     919);  // greek capital letter eta
		add("&Theta;",   920);  // greek capital letter theta
		add("&Iota;",    921);  // greek capital letter iota
		add("&Kappa;",   922);  // greek capital letter kappa
		add("&Lambda;",  923);  // greek capital letter lambda
		add("&Mu;",      924);  // greek capital letter mu
		add("&Nu;",      925);  // greek capital letter nu
		add("&Xi;",      926);  // greek capital letter xi
		add("&Omicron;", 927);  // greek capital letter omicron
		add("&Pi;",      928);  // greek capital letter pi
		add("&Rho;",     929);  // greek capital letter rho

//Sigmaf and sigmav should be used only in spellings; in other contexts sigma should be used.

		add("&Sigma;",   931);  // greek capital letter sigma
		add("&Tau;",     932);  // greek capital letter tau
		add("&Upsilon;", 933);  // greek capital letter upsilon
		add("&Phi;",     934);  // greek capital letter phi
		add("&Chi;",     935);  // greek capital letter chi
		add("&Psi;",     936);  // greek capital letter psi
		add("&Omega;",   937);  // greek capital letter omega

		add("&alpha;",   945);  // greek small letter alpha
		add("&beta;",    946);  // greek small letter beta
		add("&gamma;",   947);  // greek small letter gamma
		add("&delta;",   948);  // greek small letter delta
		add("&epsilon;", 949);  // greek small letter epsilon
		add("&zeta;",    950);  // greek small letter zeta
		add("&eta;",     951);  // greek small letter eta
		add("&theta;",   952);  // greek small letter theta
		add("&iota;",    953);  // greek small letter iota
		add("&kappa;",   954);  // greek small letter kappa
		add("&lambda;",  955);  // greek small letter lambda
		add("&mu;",      956);  // greek small letter mu
		add("&nu;",      957);  // greek small letter nu
		add("&xi;",      958);  // greek small letter xi
		add("&omicron;", 959);  // greek small letter omicron
		add("&pi;",      960);  // greek small letter pi
		add("&rho;",     961);  // greek small letter rho
		add("&sigmaf;",  962);  // greek small letter final sigma
		add("&sigma;",   963);  // greek small letter sigma
		add("&tau;",     964);  // greek small letter tau
		add("&upsilon;", 965);  // greek small letter upsilon
		add("&phi;",     966);  // greek small letter phi
		add("&chi;",     967);  // greek small letter chi
		add("&psi;",     968);  // greek small letter psi
		add("&omega;",   969);  // greek small letter omega
		add("&thetasym;",977);  // greek small letter theta symbol
		add("&upsih;",   978);  // greek upsilon with hook symbol
		add("&piv;",     982);  // greek pi symbol

		add("&bull;",     8226);  // bullet
//bullet is NOT the same as bullet operator
		add("&hellip;",   8230);  // horizontal ellipsis
		add("&prime;",    8242);  // prime
		add("&Prime;",    8243);  // double prime
		add("&oline;",    8254);  // overline
		add("&frasl;",    8260);  // fraction slash
		add("&weierp;",   8472);  // script capital P
		add("&image;",    8465);  // black-letter capital I
		add("&real;",     8476);  // black-letter capital R
		add("&trade;",    8482);  // trade mark sign
		add("&alefsym;",  8501);  // alef symbol
		add("&larr;",     8592);  // leftwards arrow
		add("&uarr;",     8593);  // upwards arrow
		add("&rarr;",     8594);  // rightwards arrow
		add("&darr;",     8595);  // downwards arrow
		add("&harr;",     8596);  // left right arrow
		add("&crarr;",    8629);  // downwards arrow with corner leftwards
		add("&lArr;",     8656);  // leftwards double arrow
		add("&uArr;",     8657);  // upwards double arrow
		add("&rArr;",     8658);  // rightwards double arrow
		add("&dArr;",     8659);  // downwards double arrow
		add("&hArr;",     8660);  // left right double arrow
		add("&forall;",   8704);  // for all
		add("&part;",     8706);  // partial differential
		add("&exist;",    8707);  // there exists
		add("&empty;",    8709);  // empty set
		add("&nabla;",    8711);  // nabla
		add("&isin;",     8712);  // element of
		add("&notin;",    8713);  // not an element of
		add("&ni;",       8715);  // contains as member
		add("&prod;",     8719);  // n-ary product
		add("&sum;",      8721);  // n-ary sumation
		add("&minus;",    8722);  // minus sign
		add("&lowast;",   8727);  // asterisk operator
		add("&radic;",    8730);  // square root
		add("&prop;",     8733);  // proportional to
		add("&infin;",    8734);  // infinity
		add("&ang;",      8736);  // angle
		add("&and;",      8743);  // logical and
		add("&or;",       8744);  // logical or
		add("&cap;",      8745);  // intersection
		add("&cup;",      8746);  // union
		add("&int;",      8747);  // integral
		add("&there4;",   8756);  // therefore
		add("&sim;",      8764);  // tilde operator
//tilde operator is NOT the same character as tilde (ASCII 126)
		add("&cong;",     8773);  // approximately equal to
		add("&asymp;",    8776);  // almost equal to
		add("&ne;",       8800);  // not equal to
		add("&equiv;",    8801);  // identical to
		add("&le;",       8804);  // less-than or equal to
		add("&ge;",       8805);  // greater-than or equal to
		add("&sub;",      8834);  // subset of
		add("&sup;",      8835);  // superset of
		add("&nsub;",     8836);  // not a subset of
		add("&sube;",     8838);  // subset of or equal to
		add("&supe;",     8839);  // superset of or equal to
		add("&oplus;",    8853);  // circled plus
		add("&otimes;",   8855);  // circled times
		add("&perp;",     8869);  // uptack
		add("&sdot;",     8901);  // dot operator
//dot operator is NOT the same character as middle dot #183/$00B7
		add("&lceil;",    8968);  // left ceiling
		add("&rceil;",    8969);  // right ceiling
		add("&lfloor;",   8970);  // left floor
		add("&rfloor;",   8971);  // right floor
		add("&lang;",     9001);  // left-pointing angle bracket
//lang is NOT the same character as \lt\ (#60/$003C)
		add("&rang;",     9002);  // right-pointing angle bracket
//rang is NOT the same character as \gt\ (#62/$003E)
		add("&loz;",      9674);  // lozenge
		add("&spades;",   9824);  // spade suit
		add("&clubs;",    9827);  // club suit
		add("&hearts;",   9829);  // heart suit
		add("&diams;",    9830);  // diamond suit
		// These four entries are what make encode() escape markup. They sit below 256 and are
		// therefore stored. Without them, text could close a quoted attribute or open a tag. Every
		// other character below 160 is copied unchanged.
		add("&quot;",     34);
		add("&amp;",      38);
		add("&lt;",       60);
		add("&gt;",       62);
		add("&OElig;",    338);  // capital ligature OE
		add("&oelig;",    339);  // small ligature oe
//ligature is a misnomer, this is a separate character in some languages
		add("&Scaron;",   352);  // capital S with caron
		add("&scaron;",   353);  // small S with caron
		add("&Yuml;",     376);  // capital Y with diaeres
		add("&circ;",     710);  // modifier letter circumflex accent
		add("&tilde;",    732);  // small tilde
		add("&ensp;",     8194);  // en space
		add("&emsp;",     8195);  // em space
		add("&thinsp;",   8201);  // thin space
		add("&zwnj;",     8204);  // zero width non-joiner
		add("&zwj;",      8205);  // zero width joiner
		add("&lrm;",      8206);  // left-to-right mark
		add("&rlm;",      8207);  // right-to-left mark
		add("&ndash;",    8211);  // en dash
		add("&mdash;",    8212);  // em dash
		add("&lsquo;",    8216);  // left single quotation mark
		add("&rsquo;",    8217);  // right single quotation mark
		add("&sbquo;",    8218);  // single low-9 quotation mark
		add("&ldquo;",    8220);  // left double quotation mark
		add("&rdquo;",    8221);  // right double quotation mark
		add("&bdquo;",    8222);  // double low-9 quotation mark
		add("&dagger;",   8224);  // dagger
		add("&Dagger;",   8225);  // double dagger
		add("&permil;",   8240);  // per mille sign
		add("&lsaquo;",   8249);  // single left-pointing angle quotation mark
		add("&rsaquo;",   8250);  // single right-pointing angle quotation mark
		add("&euro;",     8364);  // euro sign

	}

	/**
	 * All members are static and no instance is ever created.
	 */
	private SZHTMLCoder()
	{
	}
	
	/**
	 * Code points of 256 and above are silently ignored. A negative code point would throw, since
	 * only the upper bound is checked.
	 */
	private static final void add(String entity, int code)
	{
		if(code < Entities.length)
			Entities[code] = entity;
	}
	
	/**
	 * Returns null if the file.encoding property is not set.
	 */
	public static String encoding()
	{
		return System.getProperty("file.encoding");
	}
	
	/**
	 * platform.file.encoding takes precedence and file.encoding is the fallback, so the result is
	 * null only when neither is set.
	 */
	public static String platformEncoding()
	{
		String s = System.getProperty("platform.file.encoding");
		if(s == null)
			s = encoding();
		return s;
	}
	
	/**
	 * Replaces each character that has a stored entry and copies all others, e.g. "a<b é" becomes
	 * "a&lt;b &eacute;". Characters at 256 and above, surrogate halves included, pass through
	 * unchanged, so the euro sign stays a raw character even though it is listed. An empty string
	 * returns an empty string. Null throws instead of being rendered as "null".
	 */
	public static final String encode(String s)
	{
		if(s == null)
			throw new IllegalArgumentException("SZHTMLCoder.encode: null string.");
		StringBuffer sb = new StringBuffer();
		// The length test runs first, so the array is never indexed past its end.
		for(char ch: s.toCharArray())
			if((ch < Entities.length) && (Entities[ch] != null))
				sb.append(Entities[ch]);
			else
				sb.append(ch);
		return sb.toString();
	}

}
