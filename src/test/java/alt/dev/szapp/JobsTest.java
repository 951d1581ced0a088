/*
 * Exercises the library end to end through ApplicationFixture: each test sets the page function,
 * directly or via render, sends real requests and compares statuses, headers or bodies. FormPage
 * writes every setter and action call it receives into a buffer that is also its rendered text. A
 * test therefore reads which form values arrived, in what order, and which action ran. Book with
 * BookInspector, Money and Note back the link and formatter tests, where the library finds helpers
 * by class name. Static settings such as the page function and the SZLink delegate persist from
 * one test to the next.
 */
package alt.dev.szapp;

import static alt.dev.szapp.ApplicationFixture.Port;
import static alt.dev.szapp.ApplicationFixture.get;
import static alt.dev.szapp.ApplicationFixture.post;
import static alt.dev.szapp.ApplicationFixture.render;
import static alt.dev.szapp.ApplicationFixture.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alt.dev.szapp.ApplicationFixture.Note;
import alt.dev.szapp.ApplicationFixture.Page;
import alt.dev.szapp.ApplicationFixture.Reply;
import alt.dev.szfoundation.SZFormatter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;

import simple.http.fileupload.FileItem;

/**
 * One test for each job of the library, through real HTTP requests to ApplicationFixture.
 */
public class JobsTest {

	/**
	 * Keys and values alternate: bindings("name", "n", "size", 5) gives {name=n, size=5}, and an
	 * odd count throws on the last key.
	 */
	static Map bindings(Object... keysAndValues) {
		Map bindings = new HashMap();
		for(int i = 0; i < keysAndValues.length; i += 2)
			bindings.put(keysAndValues[i], keysAndValues[i + 1]);
		return bindings;
	}

	/** Records the form values and actions that SZService hands it. */
	public static class FormPage extends SZComponent {
		/**
		 * One buffer per instance; TestService applies FormPage::new each time it builds a
		 * component, so calls from separate requests do not mix.
		 */
		private final StringBuffer _calls = new StringBuffer();

		public FormPage(SZContext context) {
			super(context, null, null);
		}

		public void setName(String value) {
			_calls.append(" name=" + value);
		}

		/**
		 * The form test posts a single space here ("text.empty=+") and expects "empty=null", so
		 * blank text reaches the setter as null.
		 */
		public void setEmpty(String value) {
			_calls.append(" empty=" + value);
		}

		public void setReady(Boolean value) {
			_calls.append(" ready=" + value);
		}

		/**
		 * Receives the index from the checkbox name: "booleanlist.tags.2=2" gives tags=2.
		 */
		public void setTags(int value) {
			_calls.append(" tags=" + value);
		}

		public void setSize(int value) {
			_calls.append(" size=" + value);
		}

		public SZComponent edit() {
			_calls.append(" edit");
			return this;
		}

		public SZComponent save() {
			_calls.append(" save");
			return this;
		}

		public SZComponent upload() {
			// The multipart test expects field "file.doc", file name "a.txt" and size 5, the bytes
			// of "hello".
			FileItem item = context().fileItem();
			_calls.append(" upload " + item.getFieldName() + " " + item.getName() + " " + item.getSize());
			return this;
		}

		protected SZComponent invokeActionWithName(String name) {
			// Answers actions that have no method of their name: "publish" gets a new page
			// rendering "published"; any other name gives null.
			return "publish".equals(name) ? new Page(context(), null, page -> "published") : null;
		}

		public boolean needsAuthentication() {
			// Off so the form tests need no Authorization header.
			return false;
		}

		public String toString() {
			// trim drops the leading space that each append adds.
			return _calls.toString().trim();
		}
	}

	public static class Book {
		public final String title;

		public Book(String title) {
			this.title = title;
		}
	}

	/**
	 * The package, Book's unqualified name "JobsTest$Book" and "Inspector" make
	 * "alt.dev.szapp.JobsTest$BookInspector", the binary name of this nested class, so a lookup by
	 * class name can find it; its static methods give the link text, title and path.
	 */
	public static class BookInspector {
		public static String descriptionForObject(Object object, SZContext context) {
			return "Book: " + ((Book)object).title;
		}

		public static String altDescriptionForObject(Object object, SZContext context) {
			return "A book";
		}

		public static String pathForObject(Object object, SZContext context) {
			return "/test/book/" + ((Book)object).title;
		}
	}

	/**
	 * Found by SZFormatter.formatterWithName from its class name, which needs the public
	 * no-argument constructor; 42 becomes "42 EUR".
	 */
	public static class Money extends SZFormatter {
		public boolean canHandleObject(Object object) {
			return object instanceof Number;
		}

		public String formatObject(Object object) {
			return object + " EUR";
		}
	}

	@Test
	void serveAnswersWithADateAndRegistersTheApplicationUnderHttp() throws IOException {
		ApplicationFixture.page = context -> new Page(context, null, page -> context.host() + " " + context.uriWithPath("a/b"));
		Reply page = get("/test/");
		// No link pattern matches /unlinked, so this 404 checks that unlinked requests still carry
		// a Date header.
		Reply unlinked = get("/unlinked");

		assertEquals(200, page.status());
		assertNotNull(DateTimeFormatter.RFC_1123_DATE_TIME.parse(page.header("Date")));
		assertEquals(404, unlinked.status());
		assertNotNull(DateTimeFormatter.RFC_1123_DATE_TIME.parse(unlinked.header("Date")));
		assertEquals("http://localhost:" + Port + "/ http://localhost:" + Port + "/a/b", page.text());
	}

	@Test
	void staticFilesComeFromWebServerAndAMissingOneIs404() throws IOException {
		Reply file = get("/hello.txt");

		assertEquals(200, file.status());
		assertEquals("text/plain", file.header("Content-Type"));
		assertEquals("hello", file.text());
		assertEquals(404, get("/missing.txt").status());
	}

	@Test
	void pagesAreBuiltFromTheirTemplateAndGzippedWhenAccepted() throws IOException {
		ApplicationFixture.page = context -> new ListPage(context, bindings("items", List.of("a", "b")));
		Reply plain = get("/test/list");
		// With gzip accepted, the body must decompress to the same text as the plain reply.
		Reply zipped = get("/test/list", "Accept-Encoding: gzip, deflate");
		String unzipped = new String(new GZIPInputStream(new ByteArrayInputStream(zipped.body())).readAllBytes(), StandardCharsets.UTF_8);
		// The trailing empty string makes the expected text end with a line separator.
		String expected = String.join(System.lineSeparator(), "<h1>title</h1>", "<ul>", "<li>a</li>", "<li>b</li>", "</ul>", "");

		assertEquals(expected, plain.text());
		assertEquals("text/html; charset=" + SZHTMLCoder.encoding(), plain.header("Content-Type"));
		assertEquals("gzip", zipped.header("Content-Encoding"));
		assertEquals(expected, unzipped);
	}

	@Test
	void redirectsAndRefusals() throws IOException {
		ApplicationFixture.page = context -> new Page(context, bindings("location", "/moved"), page -> "");
		Reply moved = get("/test/");
		// The query's location wins over the page's "/moved" binding.
		Reply located = get("/test/?location=/elsewhere");
		Reply refused = get("/test/forbidden");
		// A page function returning null means no component, answered with 404.
		ApplicationFixture.page = context -> null;
		Reply missing = get("/test/");

		assertEquals(302, moved.status());
		assertEquals("/moved", moved.header("Location"));
		assertEquals(302, located.status());
		assertEquals("/elsewhere", located.header("Location"));
		assertEquals(403, refused.status());
		assertEquals(404, missing.status());
	}

	@Test
	void authenticationIsAskedOfSessionsThatAreNot() throws IOException {
		ApplicationFixture.page = context -> new Page(context, bindings("needsAuthentication", true), page -> "private");
		// Without Authorization, the needsAuthentication binding yields 401 with the TestSession
		// realm; any Authorization value passes it, but the administrator page wants exactly
		// "Basic admin".
		Reply anonymous = get("/test/");
		Reply user = get("/test/", "Authorization: Basic user");
		ApplicationFixture.page = context -> new Page(context, bindings("needsAdministrator", true), page -> "admin");
		Reply notAdministrator = get("/test/", "Authorization: Basic user");
		Reply administrator = get("/test/", "Authorization: Basic admin");

		assertEquals(401, anonymous.status());
		assertEquals("Basic realm=test", anonymous.header("WWW-Authenticate"));
		assertEquals("private", user.text());
		assertEquals(401, notAdministrator.status());
		assertEquals("admin", administrator.text());
	}

	@Test
	void actionsComeFromTheContextPathAndFromPostedButtons() throws IOException {
		ApplicationFixture.page = FormPage::new;

		// The action name is the path segment after "/-/".
		assertEquals("edit", get("/test/-/edit").text());
		assertEquals("save", post("/test/", "action.save=Save").text());
		// An image button posts its click coordinates as action.save.x and action.save.y; both map
		// to the save action.
		assertEquals("save", post("/test/", "action.save.x=3&action.save.y=4").text());
		// FormPage has no publish() method, so this reaches invokeActionWithName.
		assertEquals("published", post("/test/", "action.publish=Publish").text());
	}

	@Test
	void formValuesReachTheSettersBeforeTheAction() throws IOException {
		ApplicationFixture.page = FormPage::new;
		// Field prefixes choose the conversion: text. gives a String, boolean. a Boolean,
		// booleanlist.<name>.<index> and list. an int; the action call comes after all setters in
		// the expected text.
		String form = "name=Ann&text.empty=+&boolean.ready=true&booleanlist.tags.2=2&list.size=1&action.save=Save";

		assertEquals("name=Ann empty=null ready=true tags=2 size=1 save", post("/test/", form).text());
	}

	@Test
	void aMultipartPostGivesTheChosenFileAndItsAction() throws IOException {
		ApplicationFixture.page = FormPage::new;
		// Two parts under boundary XyZ: a file field "file.doc" holding "a.txt" with the 5 bytes
		// "hello", and the upload action.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"file.doc\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n"
			+ "--XyZ\r\nContent-Disposition: form-data; name=\"action.upload\"\r\n\r\nUpload\r\n--XyZ--\r\n";
		Reply reply = send("POST", "/test/", body.getBytes(StandardCharsets.US_ASCII), "Content-Type: multipart/form-data; boundary=XyZ");

		assertEquals("upload file.doc a.txt 5", reply.text());
		// The same "file." prefix is what SZFileUpload puts before its name binding.
		assertEquals("<input type=\"file\" name=\"file.doc\">", render(page -> new SZFileUpload(page.context(), page, bindings("name", "doc")).toString(), "/test/"));
	}

	@Test
	void controlsRenderTheirBindings() throws IOException {
		// Each control renders alone; the expected output shows the name prefixes the form tests
		// post, and values escaped, a"b as a&quot;b and <x> as &lt;x&gt;.
		String html = render(page -> {
			SZContext context = page.context();
			return String.join("\n",
				new SZForm(context, page, bindings("action", "/a", "content", "x")).toString(),
				new SZTextField(context, page, bindings("name", "n", "value", "a\"b", "size", 5)).toString(),
				new SZPasswordField(context, page, bindings("name", "p")).toString(),
				new SZHiddenField(context, page, bindings("name", "h", "value", 1)).toString(),
				new SZText(context, page, bindings("name", "t", "rows", 2, "value", "<x>")).toString(),
				new SZButton(context, page, bindings("name", "save", "value", "Save")).toString(),
				new SZImageButton(context, page, bindings("name", "save", "src", "/b.png")).toString(),
				new SZCheckBox(context, page, bindings("name", "ok", "checked", true)).toString(),
				new SZCheckBoxList(context, page, bindings("name", "tags", "values", List.of("a", "b"), "selectedValues", List.of("b"))).toString(),
				new SZPopUpButton(context, page, bindings("name", "size", "list", List.of("S", "M"), "selection", "M")).toString(),
				new SZImage(context, page, bindings("src", "/a.png", "alt", "A&B", "href", "/x")).toString());
		}, "/test/");

		// Each checkbox-list value gets booleanlist.tags.<index>, and only "b" is checked because
		// it is in selectedValues.
		assertEquals(String.join("\n",
			"<form method=\"post\" action=\"/a\">x</form>",
			"<input type=\"text\" name=\"text.n\" size=\"5\" value=\"a&quot;b\">",
			"<input type=\"password\" name=\"text.p\">",
			"<input type=\"hidden\" name=\"text.h\" value=\"1\">",
			"<textarea name=\"text.t\" rows=\"2\">&lt;x&gt;</textarea>",
			"<input type=\"submit\" name=\"action.save\" value=\"Save\">",
			"<input type=\"image\" src=\"/b.png\" name=\"action.save\">",
			"<input type=\"checkbox\" name=\"boolean.ok\" value=\"true\" checked>",
			"<input type=\"checkbox\" name=\"booleanlist.tags.0\" value=\"0\">&nbsp;a<br><input type=\"checkbox\" name=\"booleanlist.tags.1\" value=\"1\" checked>&nbsp;b<br>",
			"<select name=\"list.size\"><option value=\"0\">S<option value=\"1\" selected>M</select>",
			"<a href=\"/x\"><img src=\"/a.png\" alt=\"A&amp;B\" border=\"0\"></a>"), html);
	}

	@Test
	void textIsFormattedTrimmedEscapedAndStyled() throws IOException {
		String html = render(page -> {
			SZContext context = page.context();
			return String.join("\n",
				new SZHTMLString(context, page, bindings("value", 42, "formatterName", Money.class.getName())).toString(),
				new SZHTMLString(context, page, bindings("value", "The quick brown fox", "length", 12, "isItalic", true)).toString(),
				new SZHTMLString(context, page, bindings("value", "big cat & dog", "isUpperCase", true, "highlightWords", new ArrayList(List.of("cat")))).toString(),
				new SZSpanString(context, page, bindings("value", "x", "class", "c", "isBold", true)).toString());
		}, "/test/");

		assertEquals(String.join("\n",
			"42 EUR",
			"<i>The quick...</i>",
			"BIG <b>CAT</b> &amp; DOG",
			"<span class = \"c\"><b>x</b></span>"), html);
	}

	@Test
	void linksComeFromHrefPathDelegateInspectorOrService() throws IOException {
		// Lets BookInspector be found for Book in the second render below.
		SZInspector.registerPackage(JobsTest.class.getPackage());
		// "/delegated" appears only on the third link, which has neither href nor path; an href
		// link also gets target="SZLink".
		SZLink.setDelegate(link -> "/delegated");
		try {
			String html = render(page -> {
				SZContext context = page.context();
				return String.join("\n",
					new SZLink(context, page, bindings("value", "Home", "href", "http://example.org/")).toString(),
					new SZLink(context, page, bindings("value", "Here", "path", "/here")).toString(),
					new SZLink(context, page, bindings("value", "There")).toString());
			}, "/test/");

			assertEquals(String.join("\n",
				"<a href=\"http://example.org/\" target=\"SZLink\">Home</a>",
				"<a href=\"/here\">Here</a>",
				"<a href=\"/delegated\">There</a>"), html);
		}
		finally {
			// Reset in finally so no later link goes to the delegate, even when an assertion
			// fails.
			SZLink.setDelegate(null);
		}
		// Book takes its path, title and text from BookInspector; Note has no inspector, so its
		// path comes from TestService and its text from toString().
		String html = render(page -> new SZLink(page.context(), page, bindings("value", new Book("Dune"))) + "\n"
			+ new SZLink(page.context(), page, bindings("value", new Note())), "/test/");

		assertEquals("<a href=\"/test/book/Dune\" title=\"A book\"><span title = \"A book\">Book: Dune</span></a>\n"
			+ "<a href=\"/test/note/n1\">n1</a>", html);
	}

	@Test
	void localizationFollowsAcceptLanguage() throws IOException {
		// fr-CH is listed first, so the locale is fr_CH; the French properties give "Liste" for
		// title and turn the pop-up item "yes" into "oui".
		String html = render(page -> {
			ListPage list = new ListPage(page.context(), null);
			return page.context().locale() + " " + list.property("title") + " "
				+ new SZPopUpButton(page.context(), list, bindings("list", List.of("yes")));
		}, "/test/", "Accept-Language: fr-CH, fr;q=0.9, en;q=0.8");

		assertEquals("fr_CH Liste <select><option value=\"0\">oui</select>", html);
		// a language with no file of its own reads the non-localized ListPage.plist
		assertEquals("de Yes", render(page -> page.context().locale() + " " + new ListPage(page.context(), null).property("yes"),
			"/test/", "Accept-Language: de"));
	}

	@Test
	void requestPathsComeFromTheRequest() throws IOException {
		// The path splits at "/-/": before it is the service path "/test/shelf/", after it the
		// context path "edit/42" without the trailing slash. Form values keep only text. fields,
		// with the prefix removed, and action.go gives the action "go". The Referer's part before
		// "/-/" gives "/test/from/", and a loopback request counts as local.
		String html = render(page -> {
			SZContext context = page.context();
			return String.join("\n", context.servicePath(), context.contextPath(), String.valueOf(context.contextPathComponents()),
				context.contextPathWithAction("view"), context.contextPathWithComponents(List.of("a", "b")),
				context.refererServicePath(), String.valueOf(context.formValues()), context.actionName(),
				String.valueOf(context.isLocalRequest()));
		}, "/test/shelf/-/edit/42/?text.q=1&action.go=Go", "Referer: http://localhost/test/from/-/x?y=2");

		// contextPathWithAction and contextPathWithComponents replace the context path but keep
		// the query string.
		assertEquals(String.join("\n", "/test/shelf/", "edit/42", "[edit, 42]", "/test/shelf/-/view?text.q=1&action.go=Go",
			"/test/shelf/-/a/b?text.q=1&action.go=Go", "/test/from/", "{q=1}", "go", "true"), html);
	}
}
