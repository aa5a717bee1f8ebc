/*
 * Copies everything an InputStream yields into one byte array.
 */
package tv.garvoza.base.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetworkUtil {

	/** 读出输入流的全部数据 */
	public byte[] readInputStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		// Reads up to 1024 bytes per pass until read returns -1. The stream is not closed here, so
		// the caller must close it.
		while ((length = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toByteArray();
	}
}
