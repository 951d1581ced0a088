package alt.dev.szapp;

import alt.dev.pl.PL;
import alt.dev.szfoundation.SZCache;
import alt.dev.szfoundation.SZConfiguration;
import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZRuntime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
	A class for creating dynamic HTML output from Java objects using
	templates and associative value dictionaries (bindings).

	@see SZFormValue
	@see SZTemplate
*/

public abstract class SZComponent {
	private static final boolean ShouldCacheTemplate = SZConfiguration.get(SZComponent.class).get("cache.template", true);
	private static final String TemplateExtension = ".txt";
	private static final boolean ShouldCacheProperties = SZConfiguration.get(SZComponent.class).get("cache.properties", true);
	private static final String PropertiesExtension = ".plist";
	private static final String LocaleKey = SZComponent.class.getName() + ".locale";

	private SZContext _context = null;
	private SZComponent _parent = null;
	private Map _bindings = null;
	private transient SZTemplate _template = null;
	private transient PL _properties = null;
	// The cache is shared by all components and threads, keyed both by Class for templates and
	// by resource name String for property lists.
	private final static Map _cache = Collections.synchronizedMap(new SZCache(100));

/**
	Instantiate an SZComponent.
*/

	protected SZComponent() {
		return;
	}

/**
	Instantiate an SZComponent with a context, a parent component, and set
	of dynamic bindings.

	@see alt.dev.szapp.SZContext
*/

	public SZComponent(SZContext context, SZComponent parent, Map bindings) {
		this();
		setContext(context);
		setParent(parent);
		setBindings(bindings);
	}

/**
	Returns a readable InputStream from some resource. We look first in the
	working directory, then among the class's resources.
*/

	public static InputStream streamForResourceOfClass(String resourceName, Class clazz) {
		InputStream stream = null;

		if(resourceName == null)
			throw new IllegalArgumentException("SZComponent.streamForResourceOfClass: null resource.");
		else if(clazz == null)
			throw new IllegalArgumentException("SZComponent.streamForResourceOfClass: null class.");
		else {
			// A file in the working directory takes precedence over the class resource of the same
			// name, which allows overriding templates without rebuilding.
			File directory = new File(System.getProperty("user.dir"));
			File file = new File(directory, resourceName);

			if(file.exists()) {
				try {
					stream = new FileInputStream(file);
				}
				catch(Exception e) {
					SZLog.warning(e);
				}
			}

			if(stream == null) {
				// Resource names have no leading slash, so they resolve relative to the class's
				// package.
				stream = clazz.getResourceAsStream(resourceName);
			}
		}

		return stream;
	}

/**
	Return the cache of templates and property lists.

	@see alt.dev.szfoundation.SZCache
*/

	private static Map cache() {
		return _cache;
	}

/**
	Return a template object from a class or one of its superclasses.

	@see alt.dev.szapp.SZTemplate
	@see alt.dev.szfoundation.SZRuntime#unqualifiedClassNameForObject(Object)
*/

	public static SZTemplate templateForClass(Class clazz) {
		if(clazz == null)
			throw new IllegalArgumentException("SZComponent.templateForClass: null class.");
		else {
			Map cache = cache();
			SZTemplate template = (SZTemplate) cache.get(clazz);

			// With caching off the template is reread on every call, yet still written to the
			// cache.
			if((template == null) || !ShouldCacheTemplate) {
				try {
					String className = SZRuntime.unqualifiedClassNameForObject(clazz);
					String resourceName = className + TemplateExtension;
					InputStream stream = streamForResourceOfClass(resourceName, clazz);

					if(stream != null) {
						InputStreamReader isr = new InputStreamReader(stream);
						BufferedReader reader = new BufferedReader(isr);

						template = new SZTemplate(reader);
						cache.put(clazz, template);
					}
				}
				catch(Exception e) {
					SZLog.warning(e);
				}
			}

			// A class with no template of its own inherits its superclass's, and that result is
			// cached under the subclass too.
			if((template == null) && (clazz.getSuperclass() != null)) {
				template = templateForClass(clazz.getSuperclass());
				if(template != null)
					cache.put(clazz, template);
			}

			if(template != null)
				template = template.copy();

			return template;
		}
	}

/**
	Return a property list for this class's .plist file and the context's
	locales. The default locale ends the search for a localized file.
*/

	public static PL propertiesForClassWithContext(Class clazz, SZContext context) {
		if(clazz == null)
			throw new IllegalArgumentException("SZComponent.propertiesForClassWithContext: null class.");
		else if(context == null)
			return null;
		else {
			Map cache = cache();
			String className = SZRuntime.unqualifiedClassNameForObject(clazz);
			Collection locales = context.locales();
			Iterator iter = locales.iterator();
			PL properties = null;

			while(iter.hasNext()) {
				Locale locale = (Locale) iter.next();
				// The name uses the lowercased locale, e.g. "SZButton.en_us.plist" for en_US.
				String resourceName = className + "." + locale.toString().toLowerCase() + PropertiesExtension;

				// The default locale reads the non-localized file, e.g. "SZButton.plist", and ends the
				// search; later locales in the list are never tried.
				if(locale.equals(SZContext.defaultLocale()))
					resourceName = className + PropertiesExtension;

				properties = (PL) cache.get(resourceName);
				if((properties == null) || !ShouldCacheProperties) {
					try(InputStream stream = streamForResourceOfClass(resourceName, clazz)) {
						if(stream != null) {
							properties = new PL();
							properties.load(stream);
							// The locale the file was found for is stored in the list itself,
							// which locale() reads back.
							properties.put(LocaleKey, locale);
							cache.put(resourceName, properties);
						}
					}
					catch(Exception e) {
						SZLog.warning(e);
					}
				}

				if((properties != null) || locale.equals(SZContext.defaultLocale())) {
					break;
				}
			}

			// Superclasses are searched only when no file matched for this class.
			if((properties == null) && (clazz.getSuperclass() != null))
				properties = propertiesForClassWithContext(clazz.getSuperclass(), context);

			if(properties == null) {
				String resourceName = className + PropertiesExtension;
				properties = (PL) cache.get(resourceName);
				if(properties == null) {
					// An empty list tagged with the default locale is cached, so later lookups for
					// this class stop searching the file system.
					properties = new PL();
					properties.put(LocaleKey, SZContext.defaultLocale());
					cache.put(resourceName, properties);					
				}
			}

			return properties;
		}
	}

/**
	Return a property for a class and locale, or a fallback value.
*/

	public static String propertyForClassWithContext(String key, String fallback, Class clazz, SZContext context) {

		if((key != null) && (clazz != null) && (context != null)) {
			PL properties = propertiesForClassWithContext(clazz, context);

			if(properties != null) {
				String property = properties.getProperty(key);

				if(property == null)
					property = fallback;

				// With no property and no fallback the key itself is returned, so a missing
				// translation shows its identifier.
				if(property == null)
					property = key;

				return property;
			}
		}

		// A null key, class or context also returns the key, which is null when the key was null.
		return key;
	}

/**
	Return a property for a class and locale, or a fallback value, assuming
	key is used as the fallback.
*/

	public static String propertyForClassWithContext(String key, Class clazz, SZContext context) {
		return propertyForClassWithContext(key, null, clazz, context);
	}

/**
	Return the component's context, used to store the request/response
	objects that represent the HTTP request and response, plus other
	features.

	@see alt.dev.szapp.SZContext
*/

	public SZContext context() {
		return _context;
	}

/**
	Set the component's context.

	@see alt.dev.szapp.SZContext
*/

	protected void setContext(SZContext context) {
		_context = context;
		return;
	}

/**
	Return the parent component.
*/

	public SZComponent parent() {
		return _parent;
	}

/**
	Set the parent component.
*/

	protected void setParent(SZComponent parent) {
		_parent = parent;
		return;
	}

/**
	Return a value/key associative dictionary that makes up the dynamic
	objects bindings; i.e., the objects that can be used by this component
	to create HTML output.

	@see alt.dev.szapp.SZTemplate
*/

	public Map bindings() {
		return _bindings;
	}

/**
	Set the dynamic bindings for this object.
*/

	protected void setBindings(Map bindings) {
		_bindings = bindings;
		return;
	}

/**
	Return a location, if there is one associated with this component.
	By default, null.
*/

	public String location() {
		return null;
	}

/**
	Return a boolean state to indicate the component requires
	authentication. By default, it is TRUE.

	@see alt.dev.szapp.SZContext
*/

	public boolean needsAuthentication() {
		return true;
	}

/**
	Return a boolean state to indicate the component requires
	authentication from an administrator. By default, it is FALSE.

	@see alt.dev.szapp.SZContext
*/

	public boolean needsAdministrator() {
		return false;
	}

/**
	Return the template that is associated with this component.

	@see alt.dev.szapp.SZTemplate
*/

	public SZTemplate template() {
		if(_template == null)
			_template = templateForClass(getClass());
		return _template;
	}

/**
	Return a component name. Mainly used for debugging.
*/

	public String name() {
		return SZRuntime.unqualifiedClassNameForObject(this);
	}

/**
	Return the top of the component hierarchy. I.e., the root parent object.

	@see #parent()
*/

	public SZComponent page() {
		SZComponent child = this;
		SZComponent parent = child.parent();

		while(parent != null) {
			child = parent;
			parent = child.parent();
		}

		return child;
	}

/**
	Return the component that responds to a named action. By default,
	null. Subclasses override this method to return a response.
*/

	protected SZComponent invokeActionWithName(String name) {
		return null;
	}

/**
	Return the value associated with a binding key.
*/

	public Object valueForBinding(String key) {
		Object value = null;

		if(key != null) {
			Map bindings = bindings();
			if(bindings != null)
				value = bindings.get(key);
		}
		
		return value;
	}

/**
	Set the value for a binding key.
*/

	public void takeValueForBinding(Object value, String key) {
		if(key != null) {
			Map bindings = bindings();
			if(bindings == null) {
				// Bindings are created lazily, so a component constructed with null bindings can
				// still accept values.
				bindings = new HashMap();
				setBindings(bindings);
			}

			bindings.put(key, value);
		}

		return;
	}

/**
	Return the property list for this component's class and context.

*/

	public PL properties() {
		if(_properties == null) {
			_properties = propertiesForClassWithContext(getClass(), context());
						
			if(_properties == null)
				_properties = new PL();
		}
		
		return _properties;
	}

/**
	Return the locale associated with this component.
*/

	public Locale locale() {
		return (Locale) properties().get(LocaleKey);
	}

/**
	Return a property, or fallback. If this component has no such property,
	its parent components are searched.
*/

	public String property(String key, String fallback) {
		if(key == null)
			return null;
		else {
			String property = properties().getProperty(key);

			// Parents are asked with the same fallback, so a parent returns the fallback or the
			// key rather than null, and this component's own fallback is never reached separately.
			if((property == null) && (parent() != null))
				property = parent().property(key, fallback);

			if(property == null)
				property = fallback;

			if(property == null)
				property = key;

			return property;
		}
	}

/**
	Return a property or its identifier, assuming that the fallback
	value should be the key.
*/

	public String property(String key) {
		return property(key, null);
	}
}
