package alt.dev.szapp;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A page built from its template, ListPage.txt: a title and one row per item. Its French
 * labels are in ListPage.fr.plist, its default ones in ListPage.plist.
 */
public class ListPage extends SZComponent {

	public ListPage(SZContext context, Map bindings) {
		super(context, null, bindings);
	}

	public boolean needsAuthentication() {
		return false;
	}

	public String toString() {
		SZTemplate template = template();
		// The items binding must hold a List. Each item fills a fresh row piece, and the rows are
		// appended in the list's order.
		for(Iterator i = ((List)valueForBinding("items")).iterator(); i.hasNext();) {
			SZTemplate row = template.get("row");
			row.set("item", i.next());
			template.append("row", row);
		}
		template.set("title", property("title"));
		return template.toString();
	}
}
