/*
 * Sends one multipart/form-data POST and returns the reply text. Each params entry becomes a UTF-8
 * text part, and an optional file is streamed as a further part carrying its own form name,
 * filename and content type. A closing boundary then ends the body. The reply body is read as
 * UTF-8 only for a 200 answer, any other code gives null, and the finally block disconnects the
 * connection on every path, including thrown I/O errors.
 */
package com.caldelor.xdy.util;

import com.caldelor.xdy.domain.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传
 */
public class UploadUtil {

	/**
	 * Clock hex appended to the prefix keeps the marker unlikely to occur inside part content; it
	 * is built once per class load, so every request in a run uses the same boundary.
	 */
	private static final String BOUNDARY = "----XdyFormBoundary"
			+ Long.toHexString(System.currentTimeMillis());
	/**
	 * Multipart headers and boundary lines must end with CRLF, not a bare newline.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * Posts params as UTF-8 text parts and file (when not null) as one more part, and returns the
	 * answer's body, or null when the server does not answer 200. I/O errors are thrown.
	 */
	public static String upload(String url, Map<String, String> params,
			UploadFile file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// A null value is sent as an empty part rather than skipped, so the field name
					// still reaches the server.
					String value = entry.getValue() == null ? "" : entry.getValue();
					out.write(("--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
							+ value + LINE_END).getBytes("UTF-8"));
				}
			}
			if (file != null) {
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + file.getFormName()
						+ "\"; filename=\"" + file.getFileName() + "\"" + LINE_END
						+ "Content-Type: " + file.getContentType() + LINE_END + LINE_END).getBytes("UTF-8"));
				// File bytes are copied raw in 8 KB chunks; only the part headers above go through
				// UTF-8 encoding.
				InputStream in = new FileInputStream(file.getFile());
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				// This CRLF ends the file's bytes so that the next boundary line starts on its own
				// line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing delimiter has two trailing dashes; without it the server would see an
			// unterminated body.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Reading the response code sends the finished body and waits for the answer's status
			// line.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					body.write(buf, 0, len);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
