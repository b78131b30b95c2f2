/*
 * Shows a swipeable pager of photos bundled as app assets, whose file names, titles and captions
 * come from three parallel string arrays, and offers set-as-wallpaper, share and a caption toggle
 * through context and options menus. The adapter builds one viewer fragment per position and keeps
 * weak references to them, so a caption change can reach pages that are already live. Setting a
 * wallpaper first goes through a write-storage permission check. It then either streams the asset
 * straight to WallpaperManager or copies it into the public Pictures folder, finds or adds its
 * MediaStore row and offers an ATTACH_DATA chooser. The captionsVisible flag is shared by the
 * menus, the pager callbacks and saved state, and wallpaperPending links a set request to the
 * wallpaper-changed broadcast that confirms it.
 */
package com.mivorio.dev880860.app1004841;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery209214_Content extends MivorioActivity
	implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int initialIndex = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Evaluated once when the activity is constructed; it gates the wallpaper menu entries and the
	 * whole of setAsWallpaper.
	 */
	private boolean wallpaperSupported = !DeviceRestrictions.isWallpaperDisabled();
	private boolean shareSupported = true;
	private boolean captionsDefault = true;
	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult only acts on code 2.
	 */
	private int permissionRequestCode;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set true just before a stream is handed to WallpaperManager, and cleared on an IOException
	 * or once WallpaperReceiver has shown the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsDefault, then onCreate overwrites it from saved state when there is any.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Null until onCreate runs; it is handed to each fragment that getItem creates.
	 */
	private ImageCache imageCache = null;

	/**
	 * Uses the state-saving pager adapter, so pages that scroll off screen are destroyed and
	 * rebuilt from saved state.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Weak references let onOptionsItemSelected reach live pages without keeping destroyed
		 * pages in memory.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public final int getCount() {
			// The page count is the length of the file array; the title and caption arrays are
			// indexed by the same position, so they must be at least as long.
			return getResources().getStringArray(R.array.Gallery209214_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Fragment result = null;
			Resources resources = getResources();
			if (resources != null) {
				String[] photoFiles = resources
						.getStringArray(R.array.Gallery209214_photo_files);
				String[] photoTitles = resources
						.getStringArray(R.array.Gallery209214_photo_titles);
				String[] photoCaptions = resources
						.getStringArray(R.array.Gallery209214_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// This prefix must stay identical to the one in getPhotoPath, which share and
					// wallpaper actions use for the same position.
					String imagePath = "Gallery209214/gallery_1004841_880860_209214/" + photoFiles[position];
					// Each new page takes the current captionsVisible value, so pages built after
					// a toggle already match it.
					result = PhotoViewerFragment.newInstance(imagePath, photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
				}
			}
			return result;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// The entry stays in the map after this; clearing it only makes later lookups yield
			// null.
			super.destroyItem(container, position, object);
			// Clean up weak references
			WeakReference<Fragment> fragmentWeakRef = pageFragments.get(position);
			if (fragmentWeakRef != null) {
				fragmentWeakRef.clear();
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already attached at this position, or else calls
			// getItem; the cast expects every page to be a PhotoViewerFragment.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) result;
				// Dispose and recreate previous existing weak ref
				WeakReference<Fragment> existingFragmentWeakRef = pageFragments.get(position);
				if (existingFragmentWeakRef != null) {
					existingFragmentWeakRef.clear();
				}
				pageFragments.put(position, new WeakReference<Fragment>(photoFragment));
			}
			return result;
		}
	}

	private Uri copyAssetToPictures(int position, boolean copyForWallpaper) {
		Uri result = null;
		String assetPath = getPhotoPath(position);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				File imageFile = null;
				String assetFilename = assetUri.getLastPathSegment();
				// The extension keeps its dot, so "rose.jpg" gives ".jpg".
				String extension = assetFilename.substring(assetFilename.lastIndexOf("."));

				String filename = "image";
				// A wallpaper copy is named "wallpaper" plus the asset's extension, e.g.
				// "rose.jpg" becomes "wallpaper.jpg", and uniqueFilePath then moves on to
				// "wallpaper1.jpg" and so on if that name is taken.
				if (copyForWallpaper) {
					filename = "wallpaper";
					if (assetFilename != null && !"".equals(assetFilename)) {
						extension = assetFilename.substring(assetFilename.lastIndexOf("."));
					}
					else {
						extension = ".jpg";
					}
				}
				else if (assetFilename != null && !"".equals(assetFilename)) {
					filename = assetFilename;
				}
				else {
					extension = ".jpg";
				}

				File picturesFolder = null;
				// getExternalStoragePublicDirectory first appeared in API 8, so older devices
				// build the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesFolder = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "wallpaper flowers");
				}
				else {
					picturesFolder = new File(Environment.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator
							+ "wallpaper flowers");
				}
				if (!picturesFolder.exists()) {
					// mkdirs also creates any missing parent folders.
					picturesFolder.mkdirs();
				}

				String filePath = picturesFolder.getAbsolutePath();
				if (filePath != null) {
					filePath = uniqueFilePath(filePath, filename, extension);
				}
				if (filePath != null) {
					result = Uri.parse(filePath);
					if (result != null) {
						imageFile = new File(result.getPath());
					}
				}
				if (imageFile != null) {
					try {
						// AssetManager.openFd can only open assets stored uncompressed in the
						// package, and throws otherwise, which lands in the catch below.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), imageFile);
						// The scan broadcast asks the media scanner to index the new file so that
						// gallery apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
					catch (IOException e) {
						e.printStackTrace();
						// Leave no partial file for setAsWallpaper to add to the MediaStore.
						imageFile.delete();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns an unique file path by adding/incrementing a counter until one
	 * doesn't already exist.
	 */
	private static String uniqueFilePath(String path, String baseName, String extension) {

		// Tries the bare name first, then appends 1, 2, 3 and so on; e.g. with "wallpaper.jpg" and
		// "wallpaper1.jpg" present it returns the path ending in "wallpaper2.jpg".
		String filename = baseName + extension;
		File file = new File(path, filename);
		for (int count = 1; file.exists(); count++) {
			filename = baseName + count + extension;
			file = new File(path, filename);
		}
		return "file://" + path + File.separator + filename;
	}

	/**
	 * Copies in 8 KB chunks and closes both streams in the finally block. Each IOException is
	 * logged and rethrown, so copyAssetToPictures can delete the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(assetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));

			while (true) {
				int length = inputStream.read(buffer);
				if (length == -1)
					break;
				outputStream.write(buffer, 0, length);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND intent whose stream is a content Uri made from the app's
	 * FileAssetProvider authority with the asset path appended, and wraps it in a chooser. Returns
	 * null when sharing is off or the index has no photo. The MIME type is fixed to image/jpeg.
	 */
	private Intent createShareIntent(int index) {
		Intent intent = null;
		if (shareSupported) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String path = null;
			if (shareSupported) {
				path = getPhotoPath(index);
			}
			if (path != "") {
				Uri photoUri = Uri.parse("content://com.mivorio.dev880860.app1004841.provider.FileAssetProvider/" + path);
				intent.putExtra(Intent.EXTRA_STREAM, photoUri);
			}
			else {
				intent = null;
			}
			if (intent != null) {
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return intent;
	}

	/**
	 * Returns an empty string when the index is out of range or the array entry is blank; callers
	 * compare against it to mean there is no photo.
	 */
	private String getPhotoPath(int index) {
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery209214_photo_files);
		if (index >= 0 && index < photoFiles.length) {
			if (!"".equals(photoFiles[index])) {
				photoPath = "Gallery209214/gallery_1004841_880860_209214/" + photoFiles[index];
			}
		}
		return photoPath;
	}

	/**
	 * Takes one of two paths. Below Gingerbread, when WallpaperHelper reports no chooser, it
	 * streams the asset to WallpaperManager directly. Otherwise it copies the asset to Pictures,
	 * resolves a MediaStore content Uri for the copy and launches an ATTACH_DATA chooser. If no
	 * activity can handle the chooser, it falls back to WallpaperHelper's picker or to a direct
	 * stream.
	 */
	private void setAsWallpaper(int index) {

		if (wallpaperSupported) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
				String assetPath = getPhotoPath(index);
				if (assetPath != "") {
					try {
						// Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it
						// triggers produces the success toast.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						}
						finally {
							stream.close();
						}
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
			else if (wallpaperSupported) {
				// Otherwise, use the ATTACH_DATA activity to set the wallpaper
				String assetPath = getPhotoPath(index);
				if (assetPath != "") {
					// wallpaperSupported is true on this path, so the copy is always named as a
					// wallpaper file.
					Uri photoUri = copyAssetToPictures(index, wallpaperSupported);
					File picturesFile = new File(photoUri.getPath());
					String filePath = picturesFile.getAbsolutePath();
					String[] projection = new String[] {
							MediaStore.Images.ImageColumns._ID
					};
					// Match on the file path
					String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
					// Query for the ID of the media matching the file path
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projection, selection, new String[] { filePath }, null);
					Uri photoContentUri = null;
					if (c != null && c.moveToFirst()) {
						// We found the ID, so use the existing media entry
						int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						photoContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (picturesFile.exists()) {
						// File exists but was not found in the MediaStore, so add it
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, filePath);
						// The scan broadcast runs asynchronously, so the row may not exist yet;
						// inserting the path directly gives the chooser a content Uri right away.
						photoContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (c != null)
						c.close();
					if (photoContentUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(photoContentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The grants let the chosen app open the content Uri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooser);
						}
						catch (ActivityNotFoundException e) {
							// Reached when no app accepts ATTACH_DATA.
							if (WallpaperHelper.hasPicker()) {
								WallpaperHelper.openPicker(this);
							}
							else {
								try {
									String assetPath2 = getPhotoPath(index);
									if (assetPath2 != "") {
										try {
											wallpaperPending = true;
											InputStream stream = getResources()
													.getAssets().open(assetPath2);
											try {
												WallpaperManager.getInstance(this).setStream(
														stream);
											}
											finally {
												stream.close();
											}
										}
										catch (IOException ie) {
											wallpaperPending = false;
											Toast toast = Toast
													.makeText(
															this,
															R.string.failed_to_set_wallpaper,
															Toast.LENGTH_LONG);
											toast.show();
										}
									}
								}
								catch (NullPointerException e2) {
									// ignore
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the wallpaper at once if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
	 * requests the permission, first showing a rationale dialog when Android asks for one. A grant
	 * comes back through onRequestPermissionsResult with code 2, which then sets the wallpaper for
	 * the page current at that time.
	 */
	private void requestWallpaperPermission() {
		permissionRequestCode = 2;
		int hasWritePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery209214_Content.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, dialogListener)
						.setNegativeButton(android.R.string.cancel, dialogListener)
						.create();
				dialog.show();
			}
			else {
				// The literal 2 here must match permissionRequestCode and the case handled in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		}
		else { // Permission has already been granted
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	protected final boolean isFeatureOverridden() {
		return featureFlags.isEnabled(this, "none");
	}

	@Override
	protected final boolean isDetailActivity() {
		return true;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public final int getThemeResId() {
		// Swaps each unpinned detail theme for its pinned counterpart, with or without a
		// background image; any other theme is returned unchanged.
		int themeId = super.getThemeResId();
		if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
			themeId = R.style.DetailOverrides_PinnedNoImage;
		}
		return themeId;
	}

	@Override
	public final void reloadAds() {
		super.reloadAds();

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery209214_activity_title);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initializeActivity();

		if (savedInstanceState != null) {
			// Caption state is restored before the adapter exists, so the first pages it creates
			// get the right value.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsDefault;
		}
		// Must be set before the adapter below creates any fragment, since getItem passes it on.
		imageCache = ImageCache.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16 dp to pixels; e.g. at density 2.0 the margin is 32 px.
		final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
				.getDisplayMetrics());
		pager.setPageMargin(margin);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		registerForContextMenu(pager);
		if (useIntentIndex) {
			Integer initialPosition = null;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// -1 means there is no extra, and the pager then stays on page 0.
				initialPosition = bundle.getInt("index_position", -1);
			}
			if (initialPosition != null && initialPosition != -1) {
				pager.setCurrentItem(initialPosition, false);
			}
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperSupported) {
			// The group ids 1 and 3 serve as action keys in onContextItemSelected, because the
			// item ids are all Menu.NONE.
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareSupported) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperSupported) {
						requestWallpaperPermission();
					}
					break;
				case 2:
					break;
				case 3:
					if (shareSupported) {
						Intent intent = createShareIntent(position);
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// The captions item is dropped when captions are off by default, and the wallpaper
			// item when wallpapers are unsupported.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperSupported) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareSupported) {
			// The share item is added in code, not in the menu resource, and pinned to the action
			// bar with its icon.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				requestWallpaperPermission();
				return true;
			case R.id.share:
				Intent it = createShareIntent(pager.getCurrentItem());
				startActivity(it);
				return true;
			case R.id.captions:
				// The current page is updated with animation. Other live pages found through the
				// weak references are updated without it, and pages built later take the new value
				// in getItem.
				captionsVisible = !captionsVisible;
				int currentPosition = pager.getCurrentItem();
				setFragmentCaptions(currentPosition, captionsVisible, true);
				for (int position = 0, count = adapter.getCount(); position < count; position++) {
					PhotoViewerFragment photoFragment = null;
					// Best guess as to what the active fragment page instances might be
					Fragment fragment = adapter.pageFragments.get(position) == null ? null
							: adapter.pageFragments.get(position).get();
					if (fragment instanceof PhotoViewerFragment) {
						photoFragment = (PhotoViewerFragment) fragment;
					}
					if (position != currentPosition && photoFragment != null) {
						photoFragment.setCaptionsVisible(captionsVisible, false);
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back under the same key in onCreate and onRestoreInstanceState, with true as
			// the default.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refresh the caption state of the current and the next page while scrolling.
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.longPressStart = null;
		setFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// No event
	}

	/**
	 * Ignores positions outside the adapter's range. For valid ones it gets the page through
	 * instantiateItem, which returns the attached fragment or creates one.
	 */
	private void setFragmentCaptions(int position, boolean captionsVisible,
			boolean animate) {
		if (position >= 0 && position < adapter.getCount()) {
			PhotoViewerFragment photoFragment = (PhotoViewerFragment) adapter.instantiateItem(pager,
					position);
			if (photoFragment != null) {
				photoFragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// Only one permission is requested, so only the first result is checked.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private static MivorioActivity.FeatureOverride featureFlags = new MivorioActivity.FeatureOverride();

	/**
	 * Shows the success toast only while a set started here is pending, then clears the flag so
	 * later wallpaper changes made elsewhere show nothing.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}
		}
	}
}
