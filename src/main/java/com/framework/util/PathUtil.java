package com.framework.util;

import java.io.File;

import com.framework.MApplication;

/**
 * Folders live in the app's external files folder, or its cache folder when there is no external
 * storage. MApplication.mContext must be set first.
 */
public class PathUtil {

	/**
	 * Ends with a separator, and the folder exists.
	 */
	public static String getImageCachePath() {
		return getDir("image").getAbsolutePath() + File.separator;
	}

	/**
	 * Without a trailing separator.
	 */
	public static String getLogPath() {
		return getDir("log").getAbsolutePath();
	}

	/**
	 * The last segment of a path, e.g. "/a/b/c.jpg" gives "c.jpg".
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf(File.separatorChar) + 1);
	}

	private static File getDir(String name) {
		File dir = MApplication.mContext.getExternalFilesDir(name);
		if (dir == null) {
			dir = new File(MApplication.mContext.getCacheDir(), name);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
