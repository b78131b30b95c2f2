/*
 * Sends each screen start through one shared interstitial helper. The start is wrapped in a
 * Runnable and handed to showThen, and the audio receiver is registered on the activity just
 * before that.
 */
package com.mivorio.dev880860.app1004841;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens through the interstitial helper, which runs the start when its
 * ContinueMode says.
 */
final class ActivityLauncher {

	private static InterstitialHelperBase interstitialHelper;

	static void start(final Activity activity, final Intent intent) {
		// The helper is made on the first start and kept in a static field, so every later start
		// reuses it.
		if (interstitialHelper == null) {
			interstitialHelper = new NoAdInterstitialHelper();
		}
		InterstitialHelperBase.registerAudioReceiver(activity);
		interstitialHelper.showThen(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
