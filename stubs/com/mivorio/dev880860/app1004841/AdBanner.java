// Stand-in for the ad network's banner: the ad network is not rebuilt here, so no ad is ever
// loaded and the banner slot stays empty.
package com.mivorio.dev880860.app1004841;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {

	public static void load(Activity activity, LinearLayout adLayout) {
	}

	public static void load(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
	}

	public static void resume() {
	}
}
