/*
 * Decides from Build.MANUFACTURER alone, compared ignoring case, so "amazon" and "AMAZON" both
 * match.
 */
package com.mivorio.dev880860.app1004841;

import android.os.Build;

/**
 * Devices on which the app can't set the wallpaper.
 */
final class DeviceRestrictions {
	/** Amazon's devices keep their own wallpaper and let no app set it. */
	static boolean isWallpaperDisabled() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
