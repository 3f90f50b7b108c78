package com.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionManager {

	/**
	 * True when the installed versionName is at least serverVersion, compared segment by segment
	 * as numbers ("1.10" is newer than "1.9", "1.2" equals "1.2.0").
	 */
	public static boolean isLastVersion(Context context, String serverVersion) {
		String localVersion;
		try {
			localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			localVersion = null;
		}
		String[] local = StringUtil.filterString(localVersion).split("\\.");
		String[] server = StringUtil.filterString(serverVersion).split("\\.");
		for (int i = 0; i < Math.max(local.length, server.length); i++) {
			int l = toInt(local, i);
			int s = toInt(server, i);
			if (l != s) {
				return l > s;
			}
		}
		return true;
	}

	/**
	 * A missing or non-numeric segment counts as 0.
	 */
	private static int toInt(String[] segments, int index) {
		if (index >= segments.length) {
			return 0;
		}
		try {
			return Integer.parseInt(segments[index].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
