/*
 * Robolectric tests of the pager screen, Gallery209214_Content, opened at index 1, the tulip page.
 * They cover page content and swiping, the default page, the captions toggle across recreation,
 * and the long-press menu from PhotoViewPager. They also cover share, the wallpaper paths with the
 * media store and permission prompt, the WallpaperManager fallback, and a device that allows no
 * wallpaper. The tests reuse Gallery209214Test's helpers and its fake media store, which is kept
 * here so a test can add rows before acting.
 */
package com.mivorio.dev880860.app1004841;

import static com.mivorio.dev880860.app1004841.Gallery209214Test.PHOTOS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Gallery209214_ContentTest {

	Gallery209214Test.MediaStoreByPath mediaStore;
	/**
	 * The controller is kept so that a test can recreate the screen.
	 */
	ActivityController<Gallery209214_Content> controller;
	Gallery209214_Content activity;

	@Before
	public void open() {
		mediaStore = Gallery209214Test.mediaStore();
		controller = Robolectric.buildActivity(Gallery209214_Content.class,
				new Intent().putExtra("index_position", 1)).setup();
		activity = controller.get();
	}

	static View page(Gallery209214_Content activity, int position) {
		// Asks the adapter for the page fragment at a position and returns its view, which the
		// test then inspects.
		return ((PhotoViewerFragment) activity.adapter.instantiateItem(activity.pager, position)).getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	void touch(int action, float x, long downTime, long time) {
		// y is fixed at 100, and the event is recycled right after dispatch, which is why
		// PhotoViewPager copies its down event.
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, 100, 0);
		activity.pager.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void pagesShowPhotoTitleAndCaptionAndSwipe() throws Exception {
		assertEquals(1, activity.pager.getCurrentItem());
		View page = page(activity, 1);
		assertEquals("Tulip", text(page, R.id.title));
		assertEquals("A yellow tulip in spring.", text(page, R.id.caption));
		Gallery209214Test.idleUntil(() -> ((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
		assertTrue(((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable() != null);

		// Five moves of 50 px, 10 ms apart, drag the finger from 300 to 50 px, a fast 250 px
		// leftward fling. One idle second lets the scroll settle on the next page, daisy.
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 300, down, down);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, 300 - 50 * i, down, down + 10 * i);
		}
		touch(MotionEvent.ACTION_UP, 50, down, down + 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, activity.pager.getCurrentItem());
		assertEquals("Daisy", text(page(activity, 2), R.id.title));
	}

	@Test
	public void missingIndexOpensFirstPage() {
		// Without the extra, the pager opens at page 0.
		Gallery209214_Content first = Robolectric.buildActivity(Gallery209214_Content.class).setup().get();
		assertEquals(0, first.pager.getCurrentItem());
	}

	@Test
	public void captionsToggleOnEveryPageAndSurviveRecreation() {
		// One toggle hides the captions on every page already made.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
		for (int position = 0; position < 3; position++) {
			assertEquals(View.GONE, page(activity, position).findViewById(R.id.caption).getVisibility());
		}
		// After recreation, the restored pages read the hidden flag from their saved arguments,
		// and so does page 0, made afterwards.
		controller.recreate();
		activity = controller.get();
		assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption).getVisibility());
		activity.pager.setCurrentItem(0);
		assertEquals(View.GONE, page(activity, 0).findViewById(R.id.caption).getVisibility());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
		assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.caption).getVisibility());
		assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption).getVisibility());
		// Page 2, reached without animation, must show its caption too.
		activity.pager.setCurrentItem(2, false);
		assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void longPressOpensContextMenuAndSharesThePhoto() throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, down, down);
		// Holding past the long-press timeout, with a 100 ms margin, lets the gesture detector
		// open the context menu for the current page, tulip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		Gallery209214Test.pickFromContextMenu(activity.getString(R.string.photo_context_menu_share));
		Gallery209214Test.checkShareChooser(shadowOf(activity).getNextStartedActivity(), PHOTOS + "tulip.jpg");
	}

	@Test
	public void shareActionSendsTheProvidersUri() throws Exception {
		assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
		Gallery209214Test.checkShareChooser(shadowOf(activity).getNextStartedActivity(), PHOTOS + "tulip.jpg");
	}

	@Test
	public void wallpaperOptionFindsTheMediaStoreRowByPath() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Two rows exist beforehand: elsewhere.jpg with id 1, and the export path with id 2. The
		// screen must find row 2 by its path and insert nothing, so two rows remain.
		mediaStore.paths.add("elsewhere.jpg");
		mediaStore.paths.add(new File(pictures, "wallpaper flowers/wallpaper.jpg").getAbsolutePath());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		Gallery209214Test.checkSetAsChooser(shadowOf(activity).getNextStartedActivity(), 2, "wallpaper.jpg", PHOTOS + "tulip.jpg");
		assertEquals(2, mediaStore.paths.size());
	}

	@Test
	public void wallpaperRationaleThenGrantOffersSetAs() throws Exception {
		// The rationale dialog's positive button must lead to a request with code 2. The grant
		// then exports tulip as the empty store's first row.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		// Cleared so that the next started activity is the one the grant starts.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		Gallery209214Test.checkSetAsChooser(shadowOf(activity).getNextStartedActivity(), 1, "wallpaper.jpg", PHOTOS + "tulip.jpg");
	}

	/** Robolectric's own WallpaperManager shadow needs an Android 16 class; this one keeps the stream. */
	@Implements(WallpaperManager.class)
	public static class WallpaperStream {
		/**
		 * Static and shared across tests; each test that reads it first has the app set it.
		 */
		static byte[] wallpaper;

		@Implementation
		protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
			// Keeps every byte the app streams and returns 1.
			wallpaper = data.readAllBytes();
			return 1;
		}
	}

	@Test
	@Config(shadows = WallpaperStream.class)
	public void withoutChooserOrPickerWallpaperManagerSetsItAndToastsOnce() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(activity.getApplication()).checkActivities(true);
		// JELLY_BEAN_MR2 is past Gingerbread but before KitKat, so the chooser is offered without
		// the picker. With activity checks on and nothing resolving the chooser, the screen must
		// set the tulip through WallpaperManager.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
		try {
			assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
		}
		finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
		try (InputStream photo = activity.getAssets().open(PHOTOS + "tulip.jpg")) {
			assertArrayEquals(photo.readAllBytes(), WallpaperStream.wallpaper);
		}
		// Two change broadcasts after one set must toast only once.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperIsOfferedNowhereOnRestrictedDevices() {
		// An Amazon device must drop the wallpaper item from the options menu and from the
		// long-press menu, leaving share alone.
		ShadowBuild.setManufacturer("Amazon");
		Gallery209214_Content restricted = Robolectric.buildActivity(Gallery209214_Content.class).setup().get();
		assertNull(shadowOf(restricted).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		restricted.pager.showContextMenu();
		android.widget.ListView entries = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(1, entries.getCount());
		assertEquals(restricted.getString(R.string.photo_context_menu_share), entries.getAdapter().getItem(0).toString());
	}
}
