/*
 * Base for interstitial ad helpers. Subclasses report readiness, availability and a ContinueMode
 * state, and showThen stores a caller's action and runs it when that state says: at once, after
 * showing, on close, or on close or failure. Each of those points also resumes banner ads. The
 * action runs at most once, because runPendingAction clears it after running. The static members
 * hold one app-wide local receiver for audio service broadcasts, which stores the last paused
 * audio item while audioPending is set.
 */
package com.mivorio.dev880860.app1004841;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {

	static AudioItem lastAudioItem = null;
	static AudioServiceReceiver audioReceiver;
	static LocalBroadcastManager localBroadcastManager;
	boolean enabled = true;
	static boolean audioPending = false;
	static Context appContext;

	private Runnable pendingAction;

	protected abstract boolean isReady();
	protected abstract boolean isLoaded();
	protected abstract boolean isAvailable();
	protected abstract int getState();
	protected abstract boolean canShowOn(Activity siteActivity);
	protected abstract void load();
	protected void release() {}

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String reason = intent
						.getStringExtra("");
				switch (AudioService.State.valueOf(reason)) {
					case Paused:
						if (audioPending) {
							lastAudioItem = intent.getParcelableExtra("");
							audioPending = false;
						}
						break;
					case Stopped:
					case Playing:
					case Preparing:
						// ignore
						break;
				}
			}
		}
	}

	/**
	 * Returns isAvailable(). When it is false the action still runs, so the caller is never left
	 * waiting.
	 */
	public final boolean showThen(Runnable pendingAction) {
		this.pendingAction = pendingAction;
		if (getState() == ContinueMode.IMMEDIATELY) {
			runPendingAction();
			AdBanner.resume();
		}
		boolean success = isAvailable();
		if (!success || getState() == ContinueMode.AFTER_SHOW) {
			runPendingAction();
			AdBanner.resume();
		}
		return success;
	}

	protected final void onClosed() {
		// Only the two close modes run the action here; banners resume whatever the mode.
		if (getState() == ContinueMode.ON_CLOSE || getState() == ContinueMode.ON_CLOSE_OR_FAILURE) {
			runPendingAction();
		}
		AdBanner.resume();
	}

	protected final void onFailed() {
		if (getState() == ContinueMode.ON_CLOSE_OR_FAILURE) {
			runPendingAction();
		}
		AdBanner.resume();
	}

	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			// Clearing it stops a later onClosed or onFailed from running the same action again.
			pendingAction = null;
		}
	}

	static void registerAudioReceiver(Context context) {
		// Registers only once; the application context is kept so no activity is held by the
		// static fields.
		if (audioReceiver == null) {
			appContext = context.getApplicationContext();
			localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
			audioReceiver = new AudioServiceReceiver();
			localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
		}
	}

	static void unregisterAudioReceiver() {
		if (audioReceiver != null) {
			try {
				localBroadcastManager.unregisterReceiver(audioReceiver);
			}
			catch (IllegalArgumentException e) {
				Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
				e.printStackTrace();
			}
			// Reset so that registerAudioReceiver can register again later.
			audioReceiver = null;
		}
	}
}
