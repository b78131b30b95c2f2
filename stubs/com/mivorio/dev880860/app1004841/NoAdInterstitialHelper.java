// Stand-in for the ad network's interstitials: it never has an ad, so showThen runs its action
// at once.
package com.mivorio.dev880860.app1004841;

import android.app.Activity;

final class NoAdInterstitialHelper extends InterstitialHelperBase {

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	protected boolean isLoaded() {
		return false;
	}

	@Override
	protected boolean isAvailable() {
		return false;
	}

	@Override
	protected int getState() {
		return ContinueMode.AFTER_SHOW;
	}

	@Override
	protected boolean canShowOn(Activity siteActivity) {
		return false;
	}

	@Override
	protected void load() {
	}
}
