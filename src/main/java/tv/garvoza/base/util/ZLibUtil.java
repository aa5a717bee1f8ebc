/*
 * Compresses and decompresses byte arrays in zlib format with java.util.zip, draining output
 * through a 1 KB buffer into a growing stream.
 */
package tv.garvoza.base.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib压缩、解压
 */
public class ZLibUtil {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		// finish marks the input complete so deflate flushes everything and finished() eventually
		// turns true.
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		// end frees the native memory the Deflater holds.
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buffer = new byte[1024];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// Stops rather than looping forever when input is truncated or a preset dictionary
				// is needed; the bytes inflated so far are returned.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, count);
			}
		} finally {
			// Runs even when inflate throws DataFormatException on corrupt data, so native memory
			// is always freed.
			inflater.end();
		}
		return out.toByteArray();
	}
}
