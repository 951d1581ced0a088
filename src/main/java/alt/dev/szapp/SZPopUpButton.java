/*
 * Renders a select list whose option values are list indices, and maps a submitted index back onto
 * the target object. A nested handler, registered with SZFormValue when the class loads, claims
 * form keys starting with the list. prefix. It parses the value as a non-negative int and calls a
 * matching void method taking an int on the target. The field name is written with the same prefix
 * so that its submission reaches that handler.
 */
package alt.dev.szapp;

import alt.dev.szfoundation.SZKeyValue;
import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZRuntime;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class SZPopUpButton extends SZComponent {

    private static class Handler implements SZFormValue.Handler {

        /**
         * One shared instance, registered once from the static block below.
         */
        private static final SZFormValue.Handler _handler = new Handler();

        private static SZFormValue.Handler handler(){
            return _handler;
        }

        public String prefix(){
            return SZPopUpButton.Prefix;
        }

        public boolean canHandleKey(String key){
            if ( key == null || !key.startsWith(prefix()) )
                return false;
            return true;
        }

        public Object objectForValue(String value){
            if ( value == null )
                return null;
            try {
                // Negative input is made positive, for example "-3" gives 3; non-numeric input is
                // logged and gives null.
                return new Integer(Math.abs(Integer.parseInt(value)));
            } catch ( Exception e ){
                SZLog.debug(e);
            }
            return null;
        }

        public void takeValueForKey(Object object, String value, String key){
            if ( object == null )
                throw new IllegalArgumentException("SZPopUpButton.Handler.takeValueForKey: null object.");
            if ( key == null )
                throw new IllegalArgumentException("SZPopUpButton.Handler.takeValueForKey: null key.");
            Object index = objectForValue(value);
            try {
                // SZFormValue derives the method name from the key and prefix. The method must be
                // public, since getMethod finds only public ones, and must take a primitive int.
                String methodName = SZFormValue.methodNameWithValue(key, prefix());
                Class cls = SZRuntime.classForObject(object);
                Method method = cls.getMethod(methodName, new Class[] {Integer.TYPE});
                // Non-void methods are skipped. A null index cannot be passed to the int
                // parameter, so that invoke fails and is logged at debug level like any other
                // failure.
                if ( method.getReturnType().equals(Void.TYPE) )
                    method.invoke(object, new Object [] {index});
            } catch ( Exception e ){
                SZLog.debug(e.toString());
            }
        }

    }

    static {
        // Prefix is a compile-time constant, so the handler can read it even though this block
        // runs before its declaration.
        SZFormValue.registerHandler(SZPopUpButton.Handler.handler());
    }

    private static final String Prefix = "list.";

    public SZPopUpButton(SZContext context, SZComponent parent, Map bindings){
        super(context, parent, bindings);
    }

    protected String prefix(){
        return Prefix;
    }

    protected String inputName(){
        String name = (String) valueForBinding("name");
        // For example, a name binding of color becomes list.color, which matches the handler's
        // prefix; without a name binding the select has no name attribute.
        if ( name != null )
            name = prefix() + name;
        return name;
    }

    protected List list(){
        return (List) valueForBinding("list");
    }

    protected Object selection(){
        return valueForBinding("selection");
    }

    protected String displayKey(){
        return (String) valueForBinding("displayKey");
    }

    protected boolean disabled(){
        Boolean isDisabled = (Boolean) valueForBinding("disabled");
        if ( isDisabled == null )
            isDisabled = Boolean.FALSE;
        return isDisabled.booleanValue();
    }

    protected boolean escapeHTML(){
        Boolean escape = (Boolean) valueForBinding("escapeHTML");
        if ( escape == null )
            escape = Boolean.FALSE;
        return escape.booleanValue();
    }

    public String toString(){
        StringBuffer buffer = new StringBuffer();
        String name = inputName();
        List list = list();
        boolean isDisabled = disabled();
        // open
        buffer.append("<select");
        if ( name != null ){
            buffer.append(" name=\"");
            buffer.append(name);
            buffer.append("\"");
        }
        if ( isDisabled )
            buffer.append(" disabled");
        buffer.append(">");
        if ( list != null ){
            String displayKey = displayKey();
            Object selection = selection();
            boolean escapeHTML = escapeHTML();
            Object option = null;
            int listSize = list.size();
            for ( int i = 0; i < listSize; ++ i ){
                // get option
                option = list.get(i);
                buffer.append("<option value=\"");
                // The index is sent as the value, and the handler turns it back into an int.
                buffer.append(i);
                buffer.append("\"");
                if ( selection != null ){
                    // Selection is matched with equals against the list element itself, before
                    // displayKey maps that element to display text.
                    if ( selection.equals(option) )
                        buffer.append(" selected");
                }
                buffer.append(">");
                // get value string to display
                if ( option != null && displayKey != null )
                    option = SZKeyValue.valueForKeyPath(option, displayKey);
                // add value string if non-null
                if ( option != null ){
                    // A null option, or one whose displayKey value is null, skips this and renders
                    // with no text; escaping applies only when escapeHTML is bound to true.
                    String optionString = property(option.toString());
                    if ( escapeHTML )
                        optionString = SZHTMLString.Encoder.encode(optionString);
                    buffer.append(optionString);
                }
            }
        }
        // close
        buffer.append("</select>");
        return buffer.toString();
    }

}
