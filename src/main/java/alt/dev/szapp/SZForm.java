/*
 * Renders a form element from its bindings, with the bound content placed between the opening and
 * closing tags.
 */
package alt.dev.szapp;

import java.util.Map;

public class SZForm extends SZComponent {
   public static final String PostMethod = "post";
   public static final String GetMethod = "get";

   public SZForm(
      SZContext         context, 
      SZComponent       parent,
      Map               bindings
   ) {
      super(context, parent, bindings);
   }
   
   /**
    * Falls back to "post" when no method is bound.
    */
   protected Object method() {
      Object value = valueForBinding("method");
      if(value == null) value = PostMethod;
      return value;
   }

   protected Object action() {
      return valueForBinding("action");
   }

   protected Object enctype() {
      return valueForBinding("enctype");
   }

   protected Object content() {
      return valueForBinding("content");
   }
   
   /**
    * Action and enctype attributes are written only when bound; bound values and content are
    * appended as given, without escaping.
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      Object action = action();
      Object enctype = enctype();
      buffer.append("<form method=\"");
      buffer.append(method());
      buffer.append("\"");
      if(action != null) {
         buffer.append(" action=\"");
         buffer.append(action);
         buffer.append("\"");
      }
      if(enctype != null) {
         buffer.append(" enctype=\"");
         buffer.append(enctype);
         buffer.append("\"");
      }
      buffer.append(">");
      buffer.append(content());
      buffer.append("</form>");
      return buffer.toString();
   }
}
