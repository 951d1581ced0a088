/*
 * Renders a value as an HTML anchor wrapping a span of its description, or as the bare span when
 * no link applies. Each attribute comes first from a binding and otherwise from SZInspector (and,
 * for the path, from the shared delegate first), and is cached on first use. An href takes
 * precedence over a path, and the anchor is left out when the link is disabled or neither exists.
 */
package alt.dev.szapp;

import java.util.Map;

public final class SZLink extends SZComponent {

	public interface Delegate {

		public String pathForLink(SZLink link);

	}

	private static final String ValueKey = "value";

	private static final String HrefKey = "href";

	private static final String PathKey = "path";

	private static final String LengthKey = "length";

	private static final String DescriptionKey = "description";

	private static final String AltDescriptionKey = "altDescription";

	private static final String IsEnabledKey = "isEnabled";

	private static final int DescriptionLength = 40;

	/**
	 * Shared by every SZLink; asked for a path only when no path binding is set.
	 */
	private static Delegate _delegate = null;

	public static Delegate delegate(){
		return _delegate;
	}

	public static void setDelegate(Delegate delegate){
		_delegate = delegate;
	}

	private Object _value = null;

	private String _href = null;

	private String _path = null;

	private String _description = null;

	private String _altDescription = null;

	public SZLink(SZContext context, SZComponent parent, Map bindings) {
		super(context, parent, bindings);
	}

	/**
	 * Cached after the first non-null read; a null binding is read again on each call.
	 */
	private Object value(){
		if ( _value == null )
			_value = valueForBinding(ValueKey);
		return _value;
	}

	private String href(){
		if ( _href == null ){
			_href = (String) valueForBinding(HrefKey);
			if ( _href == null )
				_href = SZInspector.hrefForObject(value(), context());
		}
		return _href;
	}

	private String path(){
		if ( _path == null ){
			valueForBinding("altValue");
			Object value = value();
			_path = (String) valueForBinding(PathKey);
			if ( _path == null && delegate() != null )
				_path = delegate().pathForLink(this);
			if ( _path == null )
				_path = SZInspector.pathForObject(value, context());
		}
		return _path;
	}

	private int length(){
		Number lengthNumber = (Number) valueForBinding(LengthKey);
		if ( lengthNumber != null )
			return lengthNumber.intValue();
		return DescriptionLength;
	}

	/**
	 * Computed once and cached, so later changes to the length binding have no effect. The order
	 * is binding, then inspector, then the value's toString, then SZText.trimTextToLength when
	 * length() is positive. Length defaults to 40, and a length binding of 0 or less skips
	 * trimming.
	 */
	private String description(){
		if ( _description == null ){
			int length = length();
			_description = (String) valueForBinding(DescriptionKey);
			if ( _description == null )
				_description = SZInspector.descriptionForObject(value(), context());
			if ( _description == null )
				_description = value().toString();
			if ( _description != null && length > 0 )
				_description = alt.dev.sztext.SZText.trimTextToLength(_description, length);
		}
		return _description;
	}

	private String altDescription(){
		if ( _altDescription == null ){
			_altDescription = (String) valueForBinding(AltDescriptionKey);
			if ( _altDescription == null )
				_altDescription = SZInspector.altDescriptionForObject(value(), context());
		}
		return _altDescription;
	}

	private boolean isEnabled(){
		Boolean isEnabled = (Boolean) valueForBinding(IsEnabledKey);
		if ( isEnabled == null )
			isEnabled = Boolean.TRUE;
		return isEnabled.booleanValue();
	}

	private boolean hasData(){
		if ( value() != null )
			return true;
		return false;
	}

	private boolean hasHref(){
		if ( href() != null )
			return true;
		return false;
	}

	private String target(){
		String href = href();
		// A mailto href gets no target attribute; other hrefs target the component's name.
		if ( href != null && href.startsWith("mailto:") )
			return null;
		return name();
	}

	/**
	 * A path is used only when there is no href.
	 */
	private boolean hasPath(){
		if ( href() == null && path() != null )
			return true;
		return false;
	}

	private boolean hasLink(){
		if ( isEnabled() && (hasHref() || hasPath()) )
			return true;
		return false;
	}

	public String toString(){
		// Calling value() here caches the original value before the value entry in bindings() is
		// replaced by the description below.
		if ( !hasData() )
			return null;
		StringBuffer buffer = new StringBuffer();
		boolean hasLink = hasLink();
		Map bindings = bindings();
		// The span is built from these bindings, so it shows the description with the alternate
		// description as its title.
		bindings.put(ValueKey, description());
		bindings.put("title", altDescription());
		SZSpanString spanString = new SZSpanString(context(), this, bindings);
		if ( hasLink ){
			String title = altDescription();
			boolean hasHref = hasHref();
			buffer.append("<a href=\"");
			if ( hasHref )
				buffer.append(href());
			else
			if ( hasPath() )
				buffer.append(path());
			buffer.append("\"");
			if ( hasHref ){
				String target = target();
				if ( target != null ){
					buffer.append(" target=\"");
					buffer.append(target);
					buffer.append("\"");
				}
			}
			if ( title != null ){
				buffer.append(" title=\"");
				// The title is HTML-encoded before it goes into the attribute.
				buffer.append(SZHTMLString.Encoder.encode(title));
				buffer.append("\"");
			}
			buffer.append(">");
		}
		buffer.append(spanString);
		if ( hasLink )
			buffer.append("</a>");
		return buffer.toString();
	}

}
