/*
 * Robolectric tests of the thumbnail grid screen, Gallery209214. They cover start-up, a tap into
 * the pager, and the long-press menu's share and wallpaper paths, including the permission prompt
 * and the picker and WallpaperManager fallbacks. Every test registers a fresh MediaStoreByPath
 * before the screen is built, so media ids start at 1. Gallery209214_ContentTest shares the static
 * helpers idleUntil, pickFromContextMenu, checkSetAsChooser, checkShareChooser and mediaStore. The
 * grid's first three thumbnails are rose, tulip and daisy, in that order.
 */
package com.mivorio.dev880860.app1004841;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Gallery209214Test {

	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * The asset folder of the photos; the tests append a file name to get an asset path.
	 */
	static final String PHOTOS = "Gallery209214/gallery_1004841_880860_209214/";

	Gallery209214 activity;
	RecyclerView grid;

	/**
	 * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so about 5
	 * seconds of sleep at most. On timeout it returns quietly, and the caller's asserts report the
	 * failure. The sleep gives Glide's background threads time to post their results.
	 */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Picks the context menu entry with the given text, from the menu a long press opens. */
	static void pickFromContextMenu(String entry) {
		// The long press has just shown the menu, so the latest dialog is taken to be it.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (entry.equals(menu.getListView().getAdapter().getItem(i).toString())) {
				// Clicks the matching row by position, with no view and the position as its id.
				menu.getListView().performItemClick(null, i, i);
				return;
			}
		}
		// When no row matches, the test fails with the entry's text.
		throw new AssertionError("no " + entry);
	}

	/** Checks the "Set as" chooser for a MediaStore uri of the exported file, and returns that file. */
	static File checkSetAsChooser(Intent chooser, int mediaId, String expectedName, String asset) throws Exception {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		// mediaId is the row id that MediaStoreByPath hands out: the path's position in its list
		// plus one.
		assertEquals("content://media/external/images/media/" + mediaId, setAs.getData().toString());
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		// Masking checks that both grants are set, while other flags may be set too.
		assertEquals(grants, setAs.getFlags() & grants);
		// The export goes to the public Pictures directory, in the folder "wallpaper flowers".
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"wallpaper flowers/" + expectedName);
		try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(asset)) {
			// The exported file must hold exactly the asset's bytes.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
		return file;
	}

	static void checkShareChooser(Intent chooser, String asset) throws Exception {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the provider's class name, and the path is the asset path, which
		// FileAssetProvider strips of its leading slash.
		assertEquals("content://com.mivorio.dev880860.app1004841.provider.FileAssetProvider/" + asset, stream.toString());
		// The app's provider serves exactly the asset's bytes.
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		try (InputStream served = app.getContentResolver().openInputStream(stream);
				InputStream in = app.getAssets().open(asset)) {
			assertArrayEquals(in.readAllBytes(), served.readAllBytes());
		}
	}

	/**
	 * The platform's media store, by file path: the app's MediaStore calls reach this, as they
	 * reach a device's media provider, instead of Robolectric's, which keeps no paths.
	 */
	public static class MediaStoreByPath extends ContentProvider {
		/**
		 * Registered paths in insertion order; the row id of a path is its index plus one.
		 */
		final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
			// Takes the first selection argument as the file path, so a caller must pass one. A
			// path not listed gives an empty cursor, and with duplicates the first row wins.
			if (paths.contains(args[0])) {
				cursor.addRow(new Object[] { paths.indexOf(args[0]) + 1 });
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
			// The id is the new list size: the first insert gets 1, the second 2.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static MediaStoreByPath mediaStore() {
		// A new instance is registered under MediaStore.AUTHORITY on each call, so each call
		// starts from an empty list. It is returned so that a test can add rows first.
		MediaStoreByPath mediaStore = new MediaStoreByPath();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
		return mediaStore;
	}

	@Before
	public void start() {
		// The store is registered before setupActivity, so any media store call during start-up
		// already reaches it.
		mediaStore();
		activity = Robolectric.setupActivity(Gallery209214.class);
		grid = (RecyclerView) activity.findViewById(R.id.recycler);
	}

	@Test
	public void startShowsOneGlideThumbnailPerEntry() throws Exception {
		// Every entry in the index array must get both an adapter item and a laid-out child, so
		// the whole grid is on screen.
		int count = activity.getResources().getStringArray(R.array.Gallery209214_photo_index_files).length;
		assertEquals(count, grid.getAdapter().getItemCount());
		assertEquals(count, grid.getChildCount());
		// Waits until every thumbnail has a drawable, since Glide sets them asynchronously.
		idleUntil(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) return false;
			}
			return true;
		});
		for (int i = 0; i < count; i++) {
			ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
			Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
			assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		}
		// The grid's layout also carries the ad container.
		assertTrue(activity.findViewById(R.id.contentAdLayout) != null);
	}

	@Test
	public void tapOpensThatPhotoInThePager() {
		// The third thumbnail must open the pager on page 2.
		grid.getChildAt(2).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery209214_Content.class.getName(), opened.getComponent().getClassName());
		Gallery209214_Content pager = Robolectric.buildActivity(Gallery209214_Content.class, opened).setup().get();
		assertEquals(2, pager.pager.getCurrentItem());
	}

	@Test
	public void wallpaperFromLongPressWithPermissionExportsAndOffersSetAs() throws Exception {
		// Granting the permission first skips the prompt, so the pick exports straight away. Child
		// 1 is tulip: the first export is wallpaper.jpg, with media id 1, the store's first row.
		shadowOf(activity.getApplication()).grantPermissions(WRITE);
		grid.getChildAt(1).performLongClick();
		pickFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));
		checkSetAsChooser(shadowOf(activity).getNextStartedActivity(), 1, "wallpaper.jpg", PHOTOS + "tulip.jpg");

		// A second export takes the next free name.
		grid.getChildAt(0).performLongClick();
		// The rose export is the store's second insert, so its id is 2.
		pickFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));
		checkSetAsChooser(shadowOf(activity).getNextStartedActivity(), 2, "wallpaper1.jpg", PHOTOS + "rose.jpg");
	}

	@Test
	public void wallpaperPermissionRationaleAndResults() throws Exception {
		// With a rationale to show, the pick opens the app's explanation dialog before any
		// request. Its negative button must leave no request made.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		grid.getChildAt(0).performLongClick();
		pickFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getLastRequestedPermission());

		// On a second try, the positive button must request WRITE alone.
		grid.getChildAt(0).performLongClick();
		pickFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);

		// A denial or an interrupted request does nothing; a grant runs the wallpaper step.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		// The grant exports the last long-pressed photo, rose, as the store's first row.
		checkSetAsChooser(shadowOf(activity).getNextStartedActivity(), 1, "wallpaper.jpg", PHOTOS + "rose.jpg");
	}

	@Test
	public void wallpaperWithoutRationaleRequestsAtOnce() {
		grid.getChildAt(0).performLongClick();
		pickFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));
		// Without a rationale the request goes out at once, with request code 2, the same code the
		// pager screen uses.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void wallpaperPickerWhenNothingHandlesTheChooser() {
		shadowOf(activity.getApplication()).grantPermissions(WRITE);
		// checkActivities makes starting an unresolved intent fail. Only ACTION_SET_WALLPAPER is
		// given a handler, so the chooser finds nothing and the screen must fall back to the
		// picker.
		shadowOf(activity.getApplication()).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "picker";
		picker.activityInfo.name = "Picker";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		grid.getChildAt(0).performLongClick();
		pickFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	@Config(shadows = Gallery209214_ContentTest.WallpaperStream.class)
	public void beforeGingerbreadTheAssetIsSetDirectlyAndOnlyThatChangeToasts() throws Exception {
		// A wallpaper change the app did not cause shows no toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());

		shadowOf(activity.getApplication()).grantPermissions(WRITE);
		grid.getChildAt(2).performLongClick();
		// SDK_INT is lowered only around the pick, after the menu was built normally, so only the
		// wallpaper step sees Froyo.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.FROYO);
		try {
			pickFromContextMenu(activity.getString(R.string.photo_context_menu_wallpaper));
		}
		finally {
			// Restored to 35 in finally, so the rest of the test runs at that level even if the
			// pick throws.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
		try (InputStream in = activity.getAssets().open(PHOTOS + "daisy.jpg")) {
			// Before Gingerbread the daisy asset is streamed to WallpaperManager, where the shadow
			// catches it, and no chooser starts.
			assertArrayEquals(in.readAllBytes(), Gallery209214_ContentTest.WallpaperStream.wallpaper);
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Only now does the change broadcast toast success.
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareFromLongPressSendsTheProvidersUri() throws Exception {
		grid.getChildAt(2).performLongClick();
		// Long-pressing daisy and picking share must send the provider's uri for it.
		pickFromContextMenu(activity.getString(R.string.photo_context_menu_share));
		checkShareChooser(shadowOf(activity).getNextStartedActivity(), PHOTOS + "daisy.jpg");
	}
}
