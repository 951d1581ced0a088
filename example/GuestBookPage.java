/*
 * Collects one guest's name, recommend flag and rating through setters, and on the sign action
 * turns them into a line of text added to a list that every page shares. Rendering fills the page
 * template with each line so far and builds a form whose controls are named after those setters
 * and the sign action.
 */
import alt.dev.szapp.SZButton;
import alt.dev.szapp.SZCheckBox;
import alt.dev.szapp.SZComponent;
import alt.dev.szapp.SZContext;
import alt.dev.szapp.SZForm;
import alt.dev.szapp.SZHTMLString;
import alt.dev.szapp.SZPopUpButton;
import alt.dev.szapp.SZTemplate;
import alt.dev.szapp.SZTextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
	The guest book page: a form to sign it, and the entries kept so far.
	Its labels are property keys, translated by GuestBookPage.fr.plist.
*/

public class GuestBookPage extends SZComponent {
	/**
	 * Order matters: the pop-up posts an option's index, so rating 0 is "good", 1 "fine" and 2
	 * "poor"; sign() then looks that word up as a property key.
	 */
	private static final List Ratings = Arrays.asList(new String[] { "good", "fine", "poor" });
	/**
	 * Static, so entries outlive each page and request and are seen by all of them; the
	 * synchronized wrapper guards adds from concurrent requests.
	 */
	private static final List _entries = Collections.synchronizedList(new ArrayList());

	private String _name = null;
	/**
	 * sign() calls booleanValue() on this, so it must stay non-null.
	 */
	private Boolean _recommend = Boolean.FALSE;
	private int _rating = 0;

	public GuestBookPage(SZContext context) {
		super(context, null, null);
	}

	public void setName(String value) {
		_name = value;
	}

	public void setRecommend(Boolean value) {
		_recommend = value;
	}

	public void setRating(int value) {
		_rating = value;
	}

/**
	The action of the Sign button: keep the posted entry.
*/

	public SZComponent sign() {
		// E.g. name "Ann", rating 1 and recommend true give "Ann: " + the "fine" property + ", " +
		// the "Recommend" property.
		String name = _name != null ? _name : property("Anonymous");
		String entry = name + ": " + property((String) Ratings.get(_rating));

		if(_recommend.booleanValue())
			entry += ", " + property("Recommend");
		_entries.add(entry);
		return this;
	}

	/**
	 * A fresh HashMap on each call, so rating and sign can add more keys to theirs.
	 */
	private static Map bindings(String key, Object value) {
		Map bindings = new HashMap();

		bindings.put(key, value);
		return bindings;
	}

	public String toString() {
		SZContext context = context();
		SZTemplate template = template();
		SZTemplate fields = template.get("fields");
		Map rating = bindings("name", "rating");
		Map sign = bindings("name", "sign");

		template.set("title", property("Guestbook"));
		for(Iterator i = _entries.iterator(); i.hasNext();) {
			SZTemplate entry = template.get("entry");

			// Wrapped in SZHTMLString so that characters such as & in a posted name are escaped
			// when the page renders.
			entry.set("text", new SZHTMLString(context, this, bindings("value", i.next())));
			template.append("entry", entry);
		}
		rating.put("list", Ratings);
		sign.put("value", property("Sign"));
		fields.set("nameLabel", property("Name"));
		fields.set("name", new SZTextField(context, this, bindings("name", "name")));
		fields.set("recommendLabel", property("Recommend"));
		fields.set("recommend", new SZCheckBox(context, this, bindings("name", "recommend")));
		fields.set("ratingLabel", property("Rating"));
		fields.set("rating", new SZPopUpButton(context, this, rating));
		fields.set("sign", new SZButton(context, this, sign));
		template.set("form", new SZForm(context, this, bindings("content", fields)));
		return template.toString();
	}
}
