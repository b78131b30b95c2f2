/*
 * Reads the integer app_id resource through the given context's resources.
 */
package com.mivorio.dev880860.app1004841;

import android.content.Context;

/**
 * The app's id, from the app_id setting.
 */
final class AppIdProvider {
	static int getAppId(Context context) {
		return context.getResources().getInteger(R.integer.app_id);
	}
}
