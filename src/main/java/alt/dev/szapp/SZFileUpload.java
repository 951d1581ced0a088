/*
 * Renders a file input component whose field name gets the "file." prefix. Also holds the static
 * multipart helpers SZContext uses to parse an upload body, pick the uploaded file and read a
 * submitted action name from form fields.
 */
package alt.dev.szapp;

import alt.dev.szfoundation.SZLog;
import alt.dev.szfoundation.SZString;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import simple.http.Request;
import simple.http.fileupload.DiskFileUpload;
import simple.http.fileupload.FileItem;
import simple.http.fileupload.FileUpload;

public class SZFileUpload extends SZComponent {
   private static final String Type = "file";
   private static final String Prefix = "file.";

   public SZFileUpload(
      SZContext         context, 
      SZComponent       parent, 
      Map               bindings
   ) {
      super(context, parent, bindings);
   }
   
   /**
    * Returns the parsed items for a multipart request, or null when the body is not multipart or
    * parsing fails (logged at debug level); a null request throws.
    */
   static List itemsWithRequest(Request request) {
      if(request != null) {
         if(FileUpload.isMultipartContent(request)) { 
            try {
               DiskFileUpload upload = new DiskFileUpload();
               return upload.parseRequest(request);
            }catch(Exception x) { 
               SZLog.debug(x); 
            }
         }
         return null;
      }else throw new IllegalArgumentException("SZFileUpload.itemsWithRequest: null request.");      
   }

   /**
    * Returns the first item that is an actual upload: not a plain form field, larger than zero
    * bytes, and with a filename that is not blank. Returns null when none qualifies or iteration
    * fails.
    */
   static FileItem fileWithItems(List items) {
      if(items != null) {
         try {
            Iterator i = items.iterator();
            while(i.hasNext()) {
               FileItem item = (FileItem)i.next();
               if(!item.isFormField() 
               && item.getSize() > 0L 
               && item.getName() != null
               && item.getName().trim().length() > 0
               ) return item;
            }
         }catch(Exception x) {
            SZLog.warning(x);
         }
         return null;
      }else throw new IllegalArgumentException("SZFileUpload.fileWithItems: null items.");
   }
   
   /**
    * Applies actionName's rule to multipart form fields, e.g. field "action.upload.x" gives
    * "upload"; the first matching field wins, and null means none matched or iteration failed.
    */
   static String actionNameWithItems(List items) {
      if(items != null) {
         try {
            Iterator i = items.iterator();
            while(i.hasNext()) {
               FileItem item = (FileItem)i.next();
               if(item.isFormField()) {
                  String name = item.getFieldName();
                  if(name.startsWith(SZContext.ActionPrefix)) {
                     String actionName = SZString.removePrefix(name, SZContext.ActionPrefix);
                     int dx = actionName.indexOf('.');
                     if(dx > 0) actionName = actionName.substring(0, dx);
                     return actionName;
                  }
               }
            }
         }catch(Exception x) {
            SZLog.warning(x);
         }
         return null;
      }else throw new IllegalArgumentException("SZFileUpload.actionNameWithItems: null items.");
   }
    
   protected String type() {
      return Type;
   }
      
   protected String prefix() {
      return Prefix;
   }
    
   /**
    * A "name" binding of "photo" becomes "file.photo"; an unbound name gives null, and toString
    * then omits the name attribute.
    */
   protected String inputName() {
      String value = (String)valueForBinding("name");
      if(value != null)
         value = prefix() + value;
      return value;
   }
   
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      String name = inputName();
      buffer.append("<input type=\"");
      buffer.append(type());
      buffer.append("\"");
      if(name != null) {
         buffer.append(" name=\"");
         buffer.append(name);
         buffer.append("\"");
      }
      buffer.append(">");
      return buffer.toString();
   }
}
