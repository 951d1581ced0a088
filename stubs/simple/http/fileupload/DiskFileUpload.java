// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.fileupload;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.util.Streams;

import simple.http.Request;

/**
 * Parses a multipart request body through commons-fileupload, keeping the
 * parts in the order sent. (Its parseRequest(RequestContext) is not called
 * because its overload names the servlet API, which this build does not have.)
 */
public class DiskFileUpload {
	private final DiskFileItemFactory _factory = new DiskFileItemFactory();

	public List<FileItem> parseRequest(Request request) throws FileUploadException, IOException {
		List<FileItem> items = new ArrayList<>();
		FileItemIterator parts = new org.apache.commons.fileupload.FileUpload(_factory).getItemIterator(new RequestContext() {
			public String getCharacterEncoding() {
				return null;
			}

			public String getContentType() {
				return request.getValue("Content-Type");
			}

			public int getContentLength() {
				return request.getContentLength();
			}

			public InputStream getInputStream() {
				return request.getInputStream();
			}
		});
		while(parts.hasNext()) {
			FileItemStream part = parts.next();
			org.apache.commons.fileupload.FileItem item = _factory.createItem(part.getFieldName(), part.getContentType(), part.isFormField(), part.getName());
			Streams.copy(part.openStream(), item.getOutputStream(), true);
			items.add(new FileItem(item));
		}
		return items;
	}
}
