/*
 * Routes submitted form values onto objects through a shared set of registered handlers, each
 * claiming the keys it recognises. initializeComponent walks the request parameters, gives
 * undotted names a "text." prefix and passes each to takeValueForKey. takeValueForKey hands the
 * value to the first handler whose canHandleKey accepts the key. The static initializer loads four
 * form component classes before any lookup.
 */
package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZString;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import simple.util.net.Parameters;

public class SZFormValue {
   /**
    * Synchronized so registration and lookup can run from different threads; being a set,
    * registering the same handler twice has no effect, and iteration order is not defined.
    */
   private static final Collection _handlers = Collections.synchronizedSet(new HashSet()); 
   
   // make sure the form value classes are loaded and initialized
   static {
      loadClass(SZTextField.class);
      loadClass(SZPopUpButton.class);
      loadClass(SZCheckBox.class);
      loadClass(SZCheckBoxList.class);
   }
   
   private SZFormValue() { }
   
   /**
    * Class.forName with a name runs the class's static initializer; a missing class surfaces as
    * NoClassDefFoundError.
    */
   private static void loadClass(Class cls) {
      try {
         Class.forName(cls.getName());
      }catch(ClassNotFoundException x) {
         throw new NoClassDefFoundError(x.getMessage());
      }
   }
   
   private static Collection handlers() {
      return _handlers;
   }
   
   public static void registerHandler(Handler handler) {
      if(handler != null)
         handlers().add(handler);
      else throw new IllegalArgumentException("SZFormValue.registerHandler: null handler.");
   }
   
   /**
    * Keys failing SZString.isJava, or accepted by no handler, are ignored silently; which handler
    * wins when several accept a key depends on set iteration order.
    */
   public static void takeValueForKey(Object object, String value, String key) {
      if(object != null) {
         if(key != null) {
            if(SZString.isJava(key)) {
               Iterator i = handlers().iterator();
               while(i.hasNext()) {
                  Handler handler = (Handler)i.next();
                  if(handler.canHandleKey(key)) {
                     handler.takeValueForKey(object, value, key);
                     return;
                  }
               }
            }
         }else throw new IllegalArgumentException("SZFormValue.takeValueForKey: null key.");
      }else throw new IllegalArgumentException("SZFormValue.takeValueForKey: null object.");
   }

   /**
    * Strips prefix, capitalizes with SZString and prepends "set", giving a setter name such as
    * "setEmail" for value "text.email" with prefix "text.".
    */
   public static String methodNameWithValue(String value, String prefix) {
      if(value != null) {
         value = prefix != null ? SZString.removePrefix(value, prefix) : value;
         value = SZString.capitalizeString(value);
         value = "set" + value;
      }else throw new IllegalArgumentException("SZFormValue.methodNameWithValue: null value.");
      return value;
   }

   public static void initializeComponent(SZComponent component) {
      if(component != null) {
         // Any exception ends the loop, so parameters after a failing one are not applied.
         try {
            SZContext context = component.context();
            Parameters parameters = context.request().getParameters();
            if(parameters != null) {
               Enumeration keyEnum = parameters.getParameterNames();
               while(keyEnum.hasMoreElements()) {
                  String name = (String)keyEnum.nextElement();
                  if(name != null) {
                     String value = parameters.getParameter(name);
                     // Names without a dot, such as "email", become "text.email" so a handler for
                     // that prefix can claim them.
                     if(name != null && name.indexOf('.') < 0)
                        name = "text." + name;
                     SZFormValue.takeValueForKey(component, value, name);
                  }
               }
            }
         }catch(Exception x) {
            SZLog.warning(x);
         }
      }else throw new IllegalArgumentException("SZFormValue.initializeComponent: null component.");
   }

   /**
    * Implementations are registered with registerHandler; only canHandleKey and takeValueForKey
    * are called here.
    */
   public interface Handler {
      String prefix();
      boolean canHandleKey(String key);
      Object objectForValue(String value);
      void takeValueForKey(Object object, String value, String key);
   }
}
