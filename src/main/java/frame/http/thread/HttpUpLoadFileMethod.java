/*
 * Multipart POST: for each fileMap entry, an HttpFilePart value writes one part per contained file
 * and any other value writes a text field from its string form; a closing boundary ends the body.
 * Chunked streaming in 8 KB chunks means the total length need not be known beforehand and the
 * body is not buffered whole.
 */
package frame.http.thread;

import frame.http.ICallBackThreadManager;
import frame.http.bean.HttpFilePart;
import frame.http.bean.HttpRequestBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 以multipart/form-data POST文件表:字符串为普通字段,HttpFilePart为文件
 */
public class HttpUpLoadFileMethod extends HttpPostMapThread {

	private static final String BOUNDARY = "----FrameFormBoundary7d4a6d158c9";

	public HttpUpLoadFileMethod(HttpRequestBean request, ICallBackThreadManager callBack, int callBackID) {
		super(request, callBack, callBackID);
	}

	@Override
	protected void write(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setChunkedStreamingMode(8192);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, Object> entry : request.getFileMap().entrySet()) {
			if (entry.getValue() instanceof HttpFilePart) {
				for (Map.Entry<String, File> file : ((HttpFilePart) entry.getValue()).getFiles().entrySet()) {
					// The part's field name comes from the HttpFilePart key; the fileMap key is
					// used only for the text-field branch.
					head(out, "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
							+ file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream");
					InputStream in = new FileInputStream(file.getValue());
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
					// CRLF after the file bytes ends the part before the next boundary.
					out.write("\r\n".getBytes("UTF-8"));
				}
			} else {
				head(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
				// The value goes through string concatenation, so a null value is sent as the text
				// "null".
				out.write((entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private void head(OutputStream out, String headers) throws IOException {
		// Each part starts with "--", the boundary, CRLF, its headers and a blank line.
		out.write(("--" + BOUNDARY + "\r\n" + headers + "\r\n\r\n").getBytes("UTF-8"));
	}
}
