/*
 * Ordered map of form field names to files; putFile refuses anything that is not an existing
 * regular file when added. Putting the same name twice keeps the first position and the second
 * file, as LinkedHashMap does.
 */
package frame.http.bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

/**
 * 上传的文件,按表单字段名保存
 */
public class HttpFilePart {

	private LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

	public void putFile(String name, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		files.put(name, file);
	}

	public LinkedHashMap<String, File> getFiles() {
		return files;
	}
}
