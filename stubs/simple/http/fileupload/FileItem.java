// Stand-in for the simple.http HTTP engine, which no registry serves: written for alt.dev.szapp.
package simple.http.fileupload;

/**
 * One part of a multipart body, as commons-fileupload parsed it.
 */
public class FileItem {
	private final org.apache.commons.fileupload.FileItem _item;

	FileItem(org.apache.commons.fileupload.FileItem item) {
		_item = item;
	}

	public boolean isFormField() {
		return _item.isFormField();
	}

	public long getSize() {
		return _item.getSize();
	}

	public String getName() {
		return _item.getName();
	}

	public String getFieldName() {
		return _item.getFieldName();
	}
}
