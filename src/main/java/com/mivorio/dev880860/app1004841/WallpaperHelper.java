/*
 * Answers both questions from Build.VERSION.SDK_INT alone, and opens the picker by starting
 * ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev880860.app1004841;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Whether the "Set as" chooser can be used, and the system's wallpaper picker for when no
 * activity handles it.
 */
final class WallpaperHelper {

	/** The ATTACH_DATA "Set as" chooser sets wallpapers from Gingerbread on. */
	static boolean isChooserSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/** The system's wallpaper picker, which also lists the photos in Pictures, is counted on from KitKat. */
	static boolean hasPicker() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	static void openPicker(Activity activity) {
		// On a device with no handler for this intent, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
