/*
 * Wraps one HTTP request from the simple server together with its response, its serving context
 * and an optional per-request session. The request path is split at the "-/" marker into a service
 * path before it and a context path after it. The context path's components feed link building
 * (contextPathWithComponents) and actions (actions). The action name and form values come from
 * request parameters or, for multipart bodies, from the items SZFileUpload parses. Locales and
 * upload items are computed on first use and cached for the lifetime of the instance.
 */
package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZRegistry;
import alt.dev.szfoundation.SZRegistryInfo;
import alt.dev.szfoundation.SZString;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import simple.http.Request;
import simple.http.Response;
import simple.http.fileupload.FileItem;
import simple.http.serve.Context;
import simple.util.net.Parameters;

public final class SZContext {
   public static final String Separator = "/";
   /**
    * Marks where the service path ends and the context path begins, e.g. "/shop/-/cart" splits
    * into "/shop/" and "cart".
    */
   public static final String ContextSeparator = "-" + Separator;
   
   /**
    * Parameter names starting with this name a submitted action rather than a form value; see
    * actionName and formValues.
    */
   public static final String ActionPrefix = "action.";

   /**
    * Session classes need a public constructor taking exactly one SZContext, since getConstructor
    * finds only public constructors with this exact signature.
    */
   private static final Class[] SessionConstructorParameterTypes = {
      SZContext.class // must be same as the constructor used in createSessionWithContext
   };
   
   /**
    * Shared by every context; while it is null no session is created and session() returns null.
    */
   private static Class _sessionClass = null;
   private static Locale _defaultLocale = Locale.getDefault();
   
   private Context _context = null;
   private Request _request = null;
   private Response _response = null;
   private SZSession _session = null;
   
   private List _fileItems = null;
   private Collection _locales = null;
   
   public SZContext(Context context, Request request, Response response) {
      setContext(context);
      setRequest(request);
      setResponse(response);
      // Runs after the three setters so that a session constructor reading this context already
      // sees its context, request and response.
      setSession(createSessionWithContext(this));
   }
   
   public static Class sessionClass() {
      return _sessionClass;
   } 
   
   public static void setSessionClass(Class cls) {
      if(cls != null) {
         if(SZSession.class.isAssignableFrom(cls))
            _sessionClass = cls;
         else throw new IllegalArgumentException("SZContext.setSessionClass: invalid value. Expecting value assignable from '" + SZSession.class.getName() + "'.");
      } else throw new IllegalArgumentException("SZContext.setSessionClass: null value.");
   }
    
   /**
    * Instantiates the configured session class reflectively with the given context; any reflective
    * failure, including an exception thrown by the session constructor, is logged and yields a
    * null session instead of failing the request.
    */
   private static SZSession createSessionWithContext(SZContext context) {
      if(context != null) {
         SZSession session = null;
         Class sessionClass = sessionClass();
         if(sessionClass != null) {
            try {
               Constructor constructor = sessionClass.getConstructor(SessionConstructorParameterTypes);
               session = (SZSession)constructor.newInstance(new Object[]{context});
            }catch(Exception x) { 
               SZLog.error(x); 
            }
         }
         return session;
      } else throw new IllegalArgumentException("SZContext.createSessionWithContext: null context.");
   }
   
   public static Locale defaultLocale() {
      return _defaultLocale;
   }
   
   public static void setDefaultLocale(Locale value) {
      _defaultLocale = value;
   }
   
   public Context context() {
      return _context;
   }
    
   private void setContext(Context value) {
      if(value != null)
         _context = value;
      else throw new IllegalArgumentException("SZContext.setContext: null value.");
   }
 
   public Request request() {
      return _request;  
   }
              
   private void setRequest(Request value) {
      if(value != null)
         _request = value;
      else throw new IllegalArgumentException("SZContext.setRequest: null value.");
   }
   
   public Response response() {
      return _response;
   }   

   private void setResponse(Response value) {
      if(value != null)
         _response = value;
      else throw new IllegalArgumentException("SZContext.setResponse: null value.");
   }
   
   public SZSession session() {
      return _session;
   }
     
   private void setSession(SZSession value) {
      _session = value;
   }
    
   /**
    * True for loopback, site-local (private range) addresses or the machine's own address; any
    * exception, such as a failed local host lookup, is logged and treated as not local.
    */
   public boolean isLocalRequest() {
      try {
         InetAddress address = request().getInetAddress();
         if(address.isLoopbackAddress() 
         || address.isSiteLocalAddress()
         || address.equals(InetAddress.getLocalHost())
         ) return true;
      }catch(Exception x) {
         SZLog.warning(x);
      }
      return false;
   }
       
   /**
    * Built once from the Accept-Language header and cached; the default locale is appended when
    * missing, so it comes last unless the header already lists it.
    */
   public Collection locales() { 
      if(_locales == null) {
         _locales = SZLanguage.localesWithValue(request().getValue("Accept-Language"));
         if(_locales == null) _locales = new ArrayList();
         if(!_locales.contains(defaultLocale()))
            _locales.add(defaultLocale());
      }
      return _locales;
   }
   
   /**
    * Picks the first cached locale; that entry can be null after setDefaultLocale(null), hence the
    * fallbacks to defaultLocale and then the JVM default.
    */
   public Locale locale() {
      Collection locales = locales();
      Locale locale = locales == null || locales.isEmpty() ? null : (Locale)locales.iterator().next();
      if(locale == null) locale = defaultLocale();
      if(locale == null) locale = Locale.getDefault();
      return locale;
   }
   
   /**
    * Parses the multipart body at most once; a non-multipart or failed parse caches an empty list,
    * so later calls neither retry nor see null.
    */
   private List fileItems() {
      if(_fileItems == null) {
         _fileItems = SZFileUpload.itemsWithRequest(request());
         if(_fileItems == null) _fileItems = Collections.EMPTY_LIST;
      }
      return _fileItems;
   }

   public FileItem fileItem() {
      return SZFileUpload.fileWithItems(fileItems());
   }
   
   public String uri() {
      return request().getURI();
   }
    
   public String requestPath() {
      return context().getRequestPath(uri());
   }
 
   public String servicePath() {
      String path = requestPath();
      // Everything before the first "-/" is the service path; without the marker the whole request
      // path is returned.
      int cx = path.indexOf(ContextSeparator);
      if(cx >= 0) path = path.substring(0, cx);
      return path;
   }
   
   /**
    * Returns the text after the first "-/" with separators trimmed from both ends, or null when
    * there is no marker or nothing remains, as for "/shop/-/".
    */
   public String contextPath() {
      String path = requestPath();
      int cx = path.indexOf(ContextSeparator);
      if(cx >= 0) {
         path = path.substring(cx + ContextSeparator.length());
         path = SZString.trimPrefix(path, Separator);
         path = SZString.trimSuffix(path, Separator);
         return path.length() > 0 ? path : null;
      }
      return null;
   }

   /**
    * Returns null, never an empty list, when there is no context path or it splits into no
    * components.
    */
   public List contextPathComponents() {
      String path = contextPath();
      List components = null;
      if(path != null) {
         components = SZString.componentsSeparatedByString(path, Separator);
         if(components == null || components.size() <= 0)
            components = null;
      }
      return components;
   }
   
   /**
    * Encodes each "/"-separated segment with SZURIEncoder and rejoins them, so the separators
    * themselves stay unencoded.
    */
   private String encodePath(String path) {
      if(path != null) {
         List components = SZString.componentsSeparatedByString(path, Separator);
         if(components != null && components.size() > 0) {
            int length = components.size();
            for(int i = 0; i < length; ++i) 
               components.set(i, SZURIEncoder.encode((String)components.get(i)));
            path = SZString.componentsJoinedByString(components, Separator);
         }
      }
      return path;
   }

   /**
    * Keeps the current service path and query string but replaces the context part. Example: uri
    * "/shop/-/cart?id=3" with components ["add"] gives "/shop" + "/" + "-/" + "add" + "?id=3",
    * i.e. "/shop/-/add?id=3". An empty collection drops the context part; components are joined as
    * given, without encoding.
    */
   public String contextPathWithComponents(Collection components) {
      if(components != null) {
         String path = servicePath();
         path = SZString.trimSuffix(path, Separator);
         StringBuffer buffer = new StringBuffer(encodePath(path));
         String uri = uri();
         int qx = uri.indexOf('?');
         if(!components.isEmpty()) {
            buffer.append(Separator);
            buffer.append(ContextSeparator);
            buffer.append(SZString.componentsJoinedByString(components, Separator));
         }
         // qx > 0 requires the '?' to follow at least one character; the query part is copied
         // verbatim.
         if(qx > 0) buffer.append(uri.substring(qx));
         return buffer.toString();
      }else throw new IllegalArgumentException("SZContext.contextPathWithComponents: null components.");
   }
   
   public String contextPathWithAction(String action) {
      if(action != null) {
         Collection components = new ArrayList();
         components.add(action);
         return contextPathWithComponents(components);
      }else throw new IllegalArgumentException("SZContext.contextPathWithAction: null action.");
   }
   
   public URI host() {
      String hostname = request().getValue("host");
      URI uri = null;
      SZRegistryInfo httpInfo = SZRegistry.infoWithKey("http");
      if(hostname != null && httpInfo != null) {
         String scheme = httpInfo.registryURI().getScheme();
         String lowerHostname = hostname.toLowerCase();
         // Host values that already carry the scheme and "://" are reduced to the bare authority
         // before the URI is rebuilt.
         String withoutScheme = SZString.removePrefix(lowerHostname, scheme);
         String authority = SZString.removePrefix(withoutScheme, "://");
         try {
            uri = new URI(scheme + "://" + authority + "/");
         }catch(Exception x) {
            SZLog.warning(x);
         }
      }
      if(uri == null && httpInfo != null)
         uri = httpInfo.registryURI();
      return uri;
   }
   
   public URI uriWithPath(String path) {
      if(path != null) {
         URI host = host();
         if(host != null) {
            return host.resolve(path);
         }else throw new IllegalStateException("SZContext.uriWithPath: null host.");
      }else throw new IllegalArgumentException("SZContext.uriWithPath: null path.");
   }

   public String refererURI() {
      return request().getValue("Referer");
   }
   
   /**
    * Same splitting as requestPath and servicePath, applied to the Referer header; both return
    * null when the header is absent.
    */
   public String refererRequestPath() {
      String uri = refererURI();
      return uri != null ? context().getRequestPath(uri) : null;
   }
 
   public String refererServicePath() {
      String path = refererRequestPath(); 
      if(path != null) {
         int cx = path.indexOf(ContextSeparator);
         if(cx >= 0) path = path.substring(0, cx);
         return path;
      }
      return null;
   }
   
   /**
    * Collects every non-action parameter, stripping the name up to its first dot, so "text.email"
    * is stored as "email". Keys that collide after stripping keep whichever value the enumeration
    * yields last. Returns null for no parameters, an empty result, or any exception (logged at
    * debug level).
    */
   public Map formValues() {
      try {
         Parameters parameters = request().getParameters();
         if(parameters == null) return null;
         Map form = new HashMap();
         Enumeration keyEnum = parameters.getParameterNames();
         while(keyEnum.hasMoreElements()) {
            String key = (String)keyEnum.nextElement();
            if(!key.startsWith(ActionPrefix)) {
               String value = parameters.getParameter(key);
               int dx = key.indexOf('.');
               // dx > 0 leaves a name that starts with a dot unchanged.
               if(dx > 0) key = key.substring(dx + 1);
               form.put(key, value);
            }
         }
         if(form.isEmpty()) form = null;
         return form;
      }catch(Exception x) {
         SZLog.debug(x);
      }
      return null;
   }

   /**
    * Uses the first parameter named "action.<name>" with an optional ".<suffix>", e.g.
    * "action.save.x" gives "save". If none exists or reading parameters fails, the same rule is
    * applied to the multipart items, which yields null when none matches.
    */
   public String actionName() {
      try {
         Parameters parameters = request().getParameters();
         if(parameters != null) {
            Enumeration keyEnum = parameters.getParameterNames();
            while(keyEnum.hasMoreElements()) {
               String key = (String)keyEnum.nextElement();
               if(key.startsWith(ActionPrefix)) {
                  String actionName = SZString.removePrefix(key, ActionPrefix);
                  int dx = actionName.indexOf('.');
                  if(dx > 0) actionName = actionName.substring(0, dx);
                  return actionName;
               }
            }
         }
      }catch(Exception x) { 
         SZLog.debug(x); 
      }
      return SZFileUpload.actionNameWithItems(fileItems());
   }
   
   /**
    * Collects leading context path components for which SZString.isLetter holds, stopping at the
    * first one that fails; returns null when the first component already fails or there is no
    * context path.
    */
   public Collection actions() {
      Collection actions = new ArrayList();
      Collection components = contextPathComponents();
      if(components != null) {
         Iterator i = components.iterator();
         while(true) {
            // Exhausting the iterator yields null, which ends the loop through the same break as a
            // rejected component.
            String action = i.hasNext() ? (String)i.next() : null;
            if(action != null && action.length() > 0 && SZString.isLetter(action))
               actions.add(action);
            else break;
         }
      }
      return actions.isEmpty() ? null : actions;
   }
}
