/*
 * Serves requests as static files: prepare creates a FileEngine over the service context, and
 * process looks up the request URI in it and lets the resulting resource handle the request and
 * response.
 */
package alt.dev.szapp;

import simple.http.Request;
import simple.http.Response;
import simple.http.load.BasicService;
import simple.http.load.LoaderEngine;
import simple.http.serve.Context;
import simple.http.serve.FileEngine;

public class SZFileService extends BasicService {
   public static final String Name = SZFileService.class.getName();
   public static final String Prefix = "";
   public static final String Pattern = "/*.???";

   private FileEngine _engine = null;

   public SZFileService(Context context) {
      super(context);
   }

   public String prefix() {
      return Prefix;
   }

   protected FileEngine engine() {
      return _engine;
   }

   protected void setEngine(FileEngine engine) {
      if(engine != null)
         _engine = engine;
      else throw new IllegalArgumentException("SZFileService.setEngine: null value.");
   }

   public void prepare(LoaderEngine engine, Object value) {
      setEngine(new FileEngine(context));
   }

   /**
    * Depends on prepare having run first; before that engine() returns null.
    */
   public void process(Request req, Response resp) {
      String uri = req.getURI();
      engine().lookup(uri).handle(req, resp);
   }
}
