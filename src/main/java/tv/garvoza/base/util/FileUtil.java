/*
 * Provides the app's cache directory and deletes a single file or a whole directory tree by
 * recursion.
 */
package tv.garvoza.base.util;

import android.content.Context;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

	public File getCacheDir(Context context) {
		return context.getCacheDir();
	}

	/** 删除文件或整个目录 */
	public void deleteFile(File file) {
		// listFiles returns null for a plain file, which ends the recursion; children are deleted
		// first because a directory must be empty before delete works on it.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
