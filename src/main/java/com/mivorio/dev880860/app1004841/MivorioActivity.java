/*
 * Screens extend this and fill in its hooks. onCreate applies the theme that isDetailActivity
 * picks, and a screen calls initializeActivity itself to set its layout, title and Up button. Up
 * finishes the screen. Coming back from the stopped state reloads the ads, unless
 * isFeatureOverridden says not to.
 */
package com.mivorio.dev880860.app1004841;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Its hooks give each screen its theme, layout, title and Up button,
 * and say whether it reloads its ads when it comes back to the front.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Compares the app's feature_override setting with a value.
	 */
	public static class FeatureOverride {
		public boolean isEnabled(Context context, String value) {
			// value must not be null; the match is exact and case-sensitive.
			return value.equals(context.getString(R.string.feature_override));
		}
	}

	/** true for the screen a task starts from, which shows no Up button */
	protected boolean isRootActivity() {
		return false;
	}

	/** true for a screen that shows one item; it gets the theme without the background image */
	protected boolean isDetailActivity() {
		return false;
	}

	/** true when the feature_override setting takes this screen's ads away */
	protected boolean isFeatureOverridden() {
		return false;
	}

	/** Overrides ContextThemeWrapper's, so that the framework reads the theme this screen sets. */
	@Override
	public int getThemeResId() {
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage
				: R.style.DetailOverrides_UnpinnedWithBackgroundImage;
	}

	protected abstract void setContentLayout();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	/** Loads the screen's ads again; each screen reloads its own banner. */
	public void reloadAds() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate, so that the window and views are built with it.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
	}

	/** Sets the screen's layout, title and Up button. */
	protected void initializeActivity() {
		setContentLayout();
		setTitle(getActivityTitle());
		ActionBar actionBar = getSupportActionBar();
		// The action bar can be null; then the Up button is simply not set.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(!isRootActivity());
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up finishes this screen rather than starting its parent, so the screen beneath it in the
		// task shows again.
		finish();
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!isFeatureOverridden()) {
			reloadAds();
		}
	}
}
