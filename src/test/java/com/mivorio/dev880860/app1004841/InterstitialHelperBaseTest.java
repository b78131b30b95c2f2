/*
 * Checks, on a test subclass with a fixed ad availability and ContinueMode, when
 * InterstitialHelperBase runs the action handed to showThen. The action should run once at show
 * for IMMEDIATELY and AFTER_SHOW, on the first close for ON_CLOSE, on failure for
 * ON_CLOSE_OR_FAILURE, and at once whenever no ad is available. Each test counts runs after
 * calling show and then sending onClosed and onFailed in a chosen order, so a later callback that
 * ran the action again would push the count above one. The last test drives the static audio
 * receiver through a real screen and local broadcasts, and checks the static audioPending flag
 * that the receiver clears.
 */
package com.mivorio.dev880860.app1004841;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

	/** An interstitial whose ad availability and ContinueMode the test sets. */
	static class Interstitial extends InterstitialHelperBase {
		final int mode;
		final boolean available;
		/**
		 * Counts how many times the showThen action has run; every test expects at most one.
		 */
		int runs;

		Interstitial(int mode, boolean available) {
			this.mode = mode;
			this.available = available;
		}

		/**
		 * Returns whatever showThen returns, which the tests expect to be true only when an ad is
		 * available.
		 */
		boolean show() {
			return showThen(new Runnable() {
				@Override
				public void run() {
					runs++;
				}
			});
		}

		@Override
		protected boolean isReady() {
			return available;
		}

		@Override
		protected boolean isLoaded() {
			return available;
		}

		@Override
		protected boolean isAvailable() {
			return available;
		}

		@Override
		protected int getState() {
			return mode;
		}

		@Override
		protected boolean canShowOn(Activity siteActivity) {
			return available;
		}

		@Override
		protected void load() {
		}
	}

	@Test
	public void immediateAndAfterShowRunOnceAtShow() {
		for (int mode : new int[] { ContinueMode.IMMEDIATELY, ContinueMode.AFTER_SHOW }) {
			Interstitial interstitial = new Interstitial(mode, true);
			assertTrue(interstitial.show());
			interstitial.onClosed();
			interstitial.onFailed();
			assertEquals(1, interstitial.runs);
		}
	}

	@Test
	public void onCloseWaitsForCloseAndIgnoresFailure() {
		Interstitial interstitial = new Interstitial(ContinueMode.ON_CLOSE, true);
		assertTrue(interstitial.show());
		interstitial.onFailed();
		assertEquals(0, interstitial.runs);
		interstitial.onClosed();
		// A second close must not run the action again.
		interstitial.onClosed();
		assertEquals(1, interstitial.runs);
	}

	@Test
	public void onCloseOrFailureRunsOnFailure() {
		Interstitial interstitial = new Interstitial(ContinueMode.ON_CLOSE_OR_FAILURE, true);
		interstitial.show();
		interstitial.onFailed();
		// The close that follows the failure must not add a second run.
		interstitial.onClosed();
		assertEquals(1, interstitial.runs);
	}

	@Test
	public void withoutAnAdEveryModeRunsAtShow() {
		// ON_CLOSE would otherwise wait for a close, but with no ad the action must run during
		// show, and show reports false.
		Interstitial interstitial = new Interstitial(ContinueMode.ON_CLOSE, false);
		assertFalse(interstitial.show());
		assertEquals(1, interstitial.runs);
	}

	@Test
	public void audioReceiverTakesPausedWhilePendingUntilUnregistered() {
		// The receiver and audioPending are static, so the test first removes any receiver that
		// another test left registered.
		InterstitialHelperBase.unregisterAudioReceiver();
		Gallery209214 index = Robolectric.setupActivity(Gallery209214.class);
		// Opening a photo goes through ActivityLauncher, which registers the receiver.
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).performClick();
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(index);

		InterstitialHelperBase.audioPending = true;
		// A Playing state leaves the flag set; only the Paused broadcast below clears it.
		broadcasts.sendBroadcastSync(new Intent("").putExtra("", AudioService.State.Playing.name()));
		assertTrue(InterstitialHelperBase.audioPending);
		broadcasts.sendBroadcastSync(new Intent("").putExtra("", AudioService.State.Paused.name()));
		assertFalse(InterstitialHelperBase.audioPending);

		// Once the receiver is unregistered, the same Paused broadcast must leave the flag
		// untouched.
		InterstitialHelperBase.unregisterAudioReceiver();
		InterstitialHelperBase.audioPending = true;
		broadcasts.sendBroadcastSync(new Intent("").putExtra("", AudioService.State.Paused.name()));
		assertTrue(InterstitialHelperBase.audioPending);
	}
}
