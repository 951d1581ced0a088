// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.fileupload;

import simple.http.Request;

public class FileUpload {

	public static boolean isMultipartContent(Request request) {
		String type = request.getValue("Content-Type");
		return type != null && type.toLowerCase().startsWith("multipart/");
	}
}
