/*
 * Checks the lower-level rules the jobs rely on: template filling, Accept-Language ordering,
 * form-value keys, context paths, HTML escaping, highlighting, property lookup and inspector
 * lookup. Templates are parsed from inline text, pages are run through ApplicationFixture.render
 * with a request path and optional header, and each test compares the text produced.
 */
package alt.dev.szapp;

import static alt.dev.szapp.ApplicationFixture.render;
import static alt.dev.szapp.JobsTest.bindings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alt.dev.szapp.ApplicationFixture.Page;
import alt.dev.szapp.JobsTest.Book;
import alt.dev.szapp.JobsTest.FormPage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on.
 */
class RulesTest {

	/**
	 * Wraps inline text in a reader so a test can parse a template without a file.
	 */
	static SZTemplate template(String text) throws IOException {
		return new SZTemplate(new BufferedReader(new StringReader(text)));
	}

	@Nested
	class Templates {
		@Test
		void nestedTemplatesAreFilledOnePieceAtATime() throws IOException {
			SZTemplate template = template("<ul>\n<t:row>\n<li>{v:item}</li>\n</t:row>\n</ul>\n{v:end}");
			for(String item : List.of("a", "b")) {
				// Each get("row") yields the unfilled block, so setting "item" on one row never
				// touches the next; the second assertion below shows the block is still blank
				// after two appends.
				SZTemplate row = template.get("row");
				row.set("item", item);
				template.append("row", row);
			}

			// The t:row tags drop out, the appended rows take the block's place in order, an unset
			// {v:end} stays as written, and the final empty string supplies the last line
			// separator.
			assertEquals(String.join(System.lineSeparator(), "<ul>", "<li>a</li>", "<li>b</li>", "</ul>", "{v:end}", ""), template.toString());
			assertEquals("<li>{v:item}</li>" + System.lineSeparator(), template.get("row").toString());
		}

		@Test
		void aMissingCloseTagIsRefused() {
			assertThrows(IllegalStateException.class, () -> template("<t:row>\n<li>{v:item}</li>\n"));
			// A close tag naming another block counts as missing too.
			assertThrows(IllegalStateException.class, () -> template("<t:row>\n<li/>\n</t:other>\n"));
		}
	}

	@Nested
	class Languages {
		@Test
		void qValuesOrderTheLocalesAndUnqualifiedOnesComeFirst() {
			// fr carries no q, so it ranks first (weight 1), then de at 0.8, then en at 0.5.
			assertEquals(List.of(Locale.FRENCH, Locale.GERMAN, Locale.ENGLISH), SZLanguage.localesWithValue("en;q=0.5, fr, de;q=0.8"));
			// An unreadable q ranks fr below it;q=0.1, and xx yields no locale at all.
			assertEquals(List.of(Locale.ITALIAN, Locale.FRENCH), SZLanguage.localesWithValue("fr;q=bad, it;q=0.1, xx"));
		}

		@Test
		void theLanguageIsAddedAfterItsCountry() {
			// de-CH gives the country locale, then bare German, before en at 0.5.
			assertEquals(List.of(new Locale("de", "CH"), Locale.GERMAN, Locale.ENGLISH), SZLanguage.localesWithValue("de-CH, en;q=0.5"));
		}
	}

	@Nested
	class FormValues {
		@Test
		void aListIndexThatIsNotANumberAndAKeyThatIsNoJavaNameSetNothing() {
			FormPage page = new FormPage(null);
			// "two" is no number and "na-me" holds a hyphen, so neither write changes the page.
			SZFormValue.takeValueForKey(page, "two", "list.size");
			SZFormValue.takeValueForKey(page, "x", "text.na-me");
			SZFormValue.takeValueForKey(page, "-3", "list.size");

			assertEquals("size=3", page.toString());
		}
	}

	@Nested
	class ContextPaths {
		@Test
		void withoutTheSeparatorTheWholePathIsTheServicePath() throws IOException {
			// No separator in the path, so the context path is null and the service path is the
			// whole path minus its query.
			String paths = render(page -> page.context().servicePath() + " " + page.context().contextPath() + " "
				+ page.context().contextPathWithComponents(List.of()), "/test/shelf?x=1");

			assertEquals("/test/shelf null /test/shelf?x=1", paths);
		}

		@Test
		void anEmptyContextPathIsNullAndTheServicePathIsEncoded() throws IOException {
			// "/-/" is the separator; nothing follows it, so the context path is null and the
			// action is added after it.
			String paths = render(page -> page.context().contextPath() + " " + page.context().contextPathWithAction("view"), "/test/my%20shelf/-//");

			assertEquals("null /test/my%20shelf/-/view", paths);
		}
	}

	@Test
	void htmlCoderEscapesMarkupAndLatin1Only() {
		// Markup characters and Latin-1 é become entities; the euro sign, outside Latin-1, passes
		// through unchanged.
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&eacute;\u20ac&lt;/a&gt;", SZHTMLCoder.encode("<a href=\"x\">&\u00e9\u20ac</a>"));
		assertThrows(IllegalArgumentException.class, () -> SZHTMLCoder.encode(null));
	}

	@Test
	void highlightingMarksTheLongestWordOnceAndLeavesTagsAlone() {
		// "scat" is longer than "cat" and wins, and the "cat" inside it is not marked a second
		// time.
		assertEquals("a <b>scat</b> b", highlight("a scat b", "scat", "cat"));
		assertEquals("the <b>cat</b> <b>sat</b>", highlight("the cat sat", "cat", "sat"));
		// The match ignores case, and "cat" inside the attribute is left alone.
		assertEquals("<i class=\"cat\"><b>Cat</b></i>", highlight("<i class=\"cat\">Cat</i>", "cat"));
	}

	static String highlight(String text, String... words) {
		return new SZHTMLString(null, null, bindings("value", text, "escapeHTML", false, "highlightWords", new ArrayList(List.of(words)))).toString();
	}

	@Test
	void aPropertyFallsBackToTheParentThenTheFallbackThenTheKey() throws IOException {
		String properties = render(page -> {
			ListPage list = new ListPage(page.context(), null);
			Page child = new Page(page.context(), null, null) {
				{
					setParent(list);
				}
			};
			// The child has no "yes" label, so it takes the French one from its ListPage parent;
			// "no" has no label, so the fallback is used, and without a fallback the key itself
			// comes back.
			return child.property("yes") + " " + list.property("no", "non") + " " + list.property("no");
		}, "/test/", "Accept-Language: fr");

		assertEquals("oui non no", properties);
	}

	public static class Paperback extends Book {
		public Paperback(String title) {
			super(title);
		}
	}

	@Test
	void anInspectorIsFoundUpTheSuperclasses() {
		SZInspector.registerPackage(RulesTest.class.getPackage());

		// Paperback has no inspector of its own, so Book's is found; StringBuffer has none, so its
		// own text is used and there is no alt description.
		assertEquals("Book: Dune", SZInspector.descriptionForObject(new Paperback("Dune"), null));
		assertEquals("plain", SZInspector.descriptionForObject(new StringBuffer("plain"), null));
		assertNull(SZInspector.altDescriptionForObject(new StringBuffer("plain"), null));
	}
}
