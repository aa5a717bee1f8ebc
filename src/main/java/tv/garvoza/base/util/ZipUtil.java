/*
 * Extracts a zip file into a target directory and passes each entry name through resolveEntry, so
 * no entry is written outside that directory. Any IOException, including one for a rejected entry,
 * stops extraction and returns false. Files already written stay in place.
 */
package tv.garvoza.base.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	public boolean unpackZip(String path, File targetPath) {
		InputStream is = null;
		ZipInputStream zis = null;
		try {
			is = new FileInputStream(path);
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			while ((ze = zis.getNextEntry()) != null) {
				String filename = ze.getName();
				if (ze.isDirectory()) {
					File dir = resolveEntry(targetPath, filename);
					dir.mkdirs();
					continue;
				}
				// Parent directories are created here, as an archive need not list them.
				File file = resolveEntry(targetPath, filename);
				file.getParentFile().mkdirs();
				// Each entry's output stream is closed in finally, so a read or write error still
				// closes the file before the outer handler runs.
				FileOutputStream fout = new FileOutputStream(file);
				try {
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				} finally {
					fout.close();
				}
				zis.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	private static File resolveEntry(File targetPath, String name) throws IOException {
		File base = targetPath.getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator stops a sibling directory such as /data/outside from matching a
		// base of /data/out.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// The base itself is allowed, so an entry named "./" resolves to the target directory.
		if (!file.equals(base) && !file.getPath().startsWith(prefix)) {
			throw new IOException("Entry outside target directory: " + name);
		}
		return file;
	}
}
