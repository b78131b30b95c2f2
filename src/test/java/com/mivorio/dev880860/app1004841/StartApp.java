/*
 * Takes the launcher activity from the package manager's launch intent rather than from a fixed
 * class, and runs it through setup. It then lets pending background work settle, draws the decor
 * view into an ARGB bitmap and saves that bitmap as a PNG.
 */
package com.mivorio.dev880860.app1004841;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host here: the launcher activity that the manifest names,
 * and writes a PNG of its window to the path in -Dpng. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// getLaunchIntentForPackage gives null when the manifest declares no launcher, which makes
		// this line throw; asSubclass also throws if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Thumbnails arrive from Glide's threads.
		Gallery209214Test.idleUntil(() -> false);
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (OutputStream out = new FileOutputStream(System.getProperty("png", "window.png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
