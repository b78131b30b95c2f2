package com.mivorio.dev880860.app1004841;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery209214 extends MivorioActivity implements ItemClickListener {

    /**
     * The request code for "save photo"
     */
    private static final int REQUEST_CODE_SAVE_FILE = 2;

    /**
     * This is set before the rationale dialog so the dialog's positive button requests permission
     * with the same code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    /** the app id, -1 while not set */
    int appId = -1;

    /** last selected item */
    private int lastIndex = -1;

    /** flag to check if we're waiting for wallpaper to be set */
    private boolean wallpaperPending = false;

    /** the broadcast receiver for wallpaper notification */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * This class receives wallpaper change notifications
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        /**
         * @see BroadcastReceiver#onReceive(Context,Intent)
         */
        @Override
        public final void onReceive(final Context context,
                                 final Intent intent) {
            // ACTION_WALLPAPER_CHANGED fires for any wallpaper change. The flag limits the toast
            // to changes this activity started, and only one toast is shown per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /** override features if we have to */
    private static MivorioActivity.FeatureOverride featureFlags = new MivorioActivity.FeatureOverride();

    /** flag for sharing */
    private static boolean shareEnabled = true;

    /** flag for setting wallpaper */
    private static boolean wallpaperEnabled = !DeviceRestrictions.isWallpaperDisabled();

    /** the supplied item width */
    private int columnWidth = 0;

    /** the span count */
    private int spanCount = 0;

    /** the layout type */
    private int layoutType = 1;

    /** the view */
    protected RecyclerView recyclerView;

    /** the layout manager */
    protected RecyclerView.LayoutManager layoutManager;

    /** the adapter */
    PhotoAdapter adapter;

    /** The position to set at wallpaper */
    private int pendingPosition;

    /**
     * Get the photo path
     *
     * @param index the position
     *
     * @return the photo path
     */
    private String photoPath(final int index) {
        // This stays empty when no photo is listed. Callers check for the empty result before
        // using it.
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery209214_photo_files);
        if (!"".equals(photoFiles[index])) {
            // The path is relative to the assets root, as AssetManager.open and openFd expect. The
            // index must be within the photo_files array.
            path = "Gallery209214/gallery_1004841_880860_209214/" + photoFiles[index];
        }
        return path;
    }

    /**
     * Set the selected photo as wallpaper
     *
     * @param index the position
     */
    private void setAsWallpaper(final int index) {
        if (wallpaperEnabled) {
            // The stream is written directly only on builds before API 9 without chooser support.
            // All other builds go through the "Set as" chooser below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {

                // set the wallpaper directly

                // get the photo path
                String path = photoPath(index);

                // verify we have it
                if (path != "") {
                    try {
                        // flag that we will wait until wallpaper is set
                        wallpaperPending = true;

                        // load file from assets
                        InputStream is = getResources().getAssets().open(path);

                        // get the instance
                        WallpaperManager manager = WallpaperManager.getInstance(this);

                        // set the stream, then close it
                        try {
                            manager.setStream(is);
                        } finally {
                            is.close();
                        }

                    } catch (IOException e) {

                        // flag that it has failed
                        wallpaperPending = false;

                        // let the user know
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                // Return here so the direct path never falls through to the chooser flow.
                return;
            }

            // check if we're allowed to set wallpaper
            if (wallpaperEnabled) {

                // get the photo path
                String photoPath = photoPath(index);

                // verify we have it
                if (photoPath != "") {

                    // export the photo
                    Uri photoUri = exportPhoto(index, wallpaperEnabled);

                    // construct a file from path
                    File photoFile = new File(photoUri.getPath());

                    // get abs path
                    String path = photoFile.getAbsolutePath();

                    // let's query the system for its existence using "_data" column = path
                    Cursor cursor = getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
                                    new String[]{path}, null);

                    // declare the uri
                    Uri uri = null;

                    // the id column name
                    String field = "";

                    // check if it exists
                    if (cursor != null && cursor.moveToFirst()) {
                        // it does, so get the uri of the found media
                        field = MediaStore.Images.Media._ID;
                        // The MediaStore item URI is the images content URI with the row's _ID
                        // appended.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(cursor.getInt(cursor.getColumnIndex(field))));
                    } else {
                        // this is a fallback if media does not exist

                        // check if the file exists (only a successful export leaves one)
                        if (photoFile.exists()) {

                            // prepare the values
                            ContentValues values = new ContentValues();

                            // set the path
                            values.put(MediaStore.MediaColumns.DATA, path);

                            // try to insert it
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }

                    // done with the cursor
                    if (cursor != null) {
                        cursor.close();
                    }

                    // check we have a uri
                    if (uri != null) {
                        // create a new intent
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The receiving app gets read and write access to this content URI for the
                        // duration of the request.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK goes on the chooser intent, since the chooser is what gets
                        // started.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {

                            // no activity to handle it, use the wallpaper picker
                            if (WallpaperHelper.hasPicker()) {
                                // This runs only when no activity handles ATTACH_DATA. It opens
                                // the system wallpaper picker if there is one; otherwise the asset
                                // is written with WallpaperManager.
                                WallpaperHelper.openPicker(this);
                            } else {
                                try {
                                    // verify we have the photo path
                                    if (photoPath != "") {
                                        try {
                                            // flag that we will wait until wallpaper is set
                                            wallpaperPending = true;

                                            // load file from assets
                                            InputStream is = getResources().getAssets().open(photoPath);

                                            // get the instance
                                            WallpaperManager manager = WallpaperManager.getInstance(this);

                                            // set the stream, then close it
                                            try {
                                                manager.setStream(is);
                                            } finally {
                                                is.close();
                                            }

                                        } catch (IOException ioe) {

                                            // flag that it has failed
                                            wallpaperPending = false;

                                            // let the user know
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // didn't work
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Export a photo
     *
     * @param index the index of the photo in array
     *
     * @return the uri of the exported photo
     */
    private Uri exportPhoto(final int index, final boolean isWallpaper) {

        // declare file
        File outputFile = null;

        // declare uri
        Uri fileUri = null;

        // get the source path
        String photoPath = photoPath(index);

        // verify we have it
        if (photoPath != "") {

            // get the uri
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String name = uri.getLastPathSegment();
                // The extension keeps its dot, so "rose.jpg" gives ".jpg". Every listed file name
                // must contain a dot, because substring(-1) throws. The extension is read here,
                // before the name checks below.
                String ext = name.substring(name.lastIndexOf("."));

                if (isWallpaper) {

                    if (name != null && !"".equals(name)) {
                        ext = name.substring(name.lastIndexOf("."));
                        // Wallpaper exports always use the base name "wallpaper", so repeated
                        // exports add a counter instead of overwriting.
                        name = "wallpaper";
                    } else {
                        ext = ".jpg";
                        name = "wallpaper";
                    }

                } else {

                    // Shared exports keep the asset's own file name and fall back to "image.jpg"
                    // only when the name is empty.
                    if (name == null || "".equals(name)) {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                // locate the directory
                File outputDirectory;
                // getExternalStoragePublicDirectory exists from FROYO (API 8). Older builds build
                // the same Pictures/"wallpaper flowers" folder by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "wallpaper flowers");
                } else {
                    outputDirectory = new File(Environment
                            .getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator
                            + "wallpaper flowers");
                }
                // The mkdirs result is not checked. If the folder cannot be made, the copy below
                // fails with an IOException, and that exception is caught.
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }

                // check if none
                String fileName = outputDirectory.getAbsolutePath();
                if (fileName != null) {

                    // get unique filename
                    fileName = uniqueFileUri(fileName, name, ext);
                }

                // check if we have a file uri
                if (fileName != null) {
                    fileUri = Uri.parse(fileName);
                    if (fileUri != null) {

                        outputFile = new File(fileUri.getPath());
                    }
                }
                if (outputFile != null) {
                    try {

                        // do the copy
                        copyStream(getResources().getAssets().openFd(photoPath), outputFile);

                        // make Android rescan the files
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                fileUri);
                        // The media scanner indexes the new file, so setAsWallpaper can find it by
                        // its "_data" path and other apps can see it.
                        sendBroadcast(intent);

                    } catch (IOException e) {

                        // didn't work, so leave no partial file to be offered
                        e.printStackTrace();
                        outputFile.delete();
                    }
                }
            }
        }
        return fileUri;
    }

    /**
     * Find a unique uri
     *
     * @param path the path of media files
     * @param baseName the base name of the file
     * @param extension the extension of the file
     *
     * @return unique uri
     */
    private static String uniqueFileUri(final String path,
                                        final String baseName,
                                        final String extension) {

        // declare the fileName
        String fileName = baseName + extension;

        // construct a file
        File file = new File(path, fileName);

        // declare a counter
        int seq = 0;

        // loop while file exists
        while (file.exists()) {
            // The pre-increment means the first clash gives baseName1, then baseName2, and so on.
            // For example: wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg. The plain name
            // without a number is always tried first.
            fileName = baseName + ++seq + extension;
            file = new File(path, fileName);
        }

        // get the ends
        fileName = "file://" + path + File.separator + fileName;

        return fileName;
    }

    /**
     * A method to copy an asset into a file
     *
     * @param inputFd the asset to read
     * @param outputFile the file to write
     * @throws java.io.IOException
     */
    private static void copyStream(final AssetFileDescriptor inputFd, final File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The copy uses an 8 KB buffer for each read.
            byte[] b = new byte[8192];

            // open the input stream
            inputStream = new BufferedInputStream(inputFd.createInputStream());

            // create the output stream
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            // copy the data
            for (int r = inputStream.read(b); r != -1; r = inputStream.read(b)) {
                // Only r bytes are written, because the last read usually fills part of the
                // buffer.
                outputStream.write(b, 0, r);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so exportPhoto skips the media-scan broadcast for a failed
            // copy.
            throw e;
        } finally {
            try {
                // close the streams
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public final void openPhoto(final int index) {
        // The content activity is looked up by name. If the class cannot be found, the tap does
        // nothing.
        String className = "com.mivorio.dev880860.app1004841.Gallery209214_Content";
        try {
            Class<?> clazz = Class.forName(className);
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing content activity in the task instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position is sent under the "index_position" extra key.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(Gallery209214.this, intent);
        } catch (ClassNotFoundException e) {
            // ignore
        }
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery209214_activity_title);
    }

    @Override
    protected final boolean isFeatureOverridden() {
        return featureFlags.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        // The banner is loaded into the same contentAdLayout container that onCreate fills.
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // get position
        int position = item.getItemId();

        // The item id carries the adapter position and the group id selects the action: 1 is
        // wallpaper, 3 is share. These match the menu.add calls in onCreateContextMenu.
        // NO_POSITION is -1 when the holder was not bound.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                // The position is stored before the permission check because a grant arrives
                // later, in onRequestPermissionsResult.
                case 1:

                    // wallpaper
                    if (wallpaperEnabled) {

                        // set the permission code
                        permissionRequestCode = REQUEST_CODE_SAVE_FILE;

                        // set the position
                        pendingPosition = position;

                        // check permission
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // check the should show rationale
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // show a dialog
                                // prepare the message
                                String message = getString(R.string.file_save_permission_request);

                                // prepare the listener for dialog
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {

                                            // Only the positive button asks for permission. Any
                                            // other button just closes the dialog.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery209214.this,
                                                        new String[]{
                                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        },
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                // construct an alertdialog
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();

                            } else {

                                // request permission without rationale
                                ActivityCompat.requestPermissions(Gallery209214.this,
                                        new String[]{
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                        REQUEST_CODE_SAVE_FILE);
                            }
                        } else {

                            // we have permission, so call the code
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                // No context menu entry uses group 2. It is consumed with no action.
                case 2:
                    return true;
                case 3:

                    // share
                    if (shareEnabled) {
                        Intent intent = null;

                        // check if share is enabled
                        if (shareEnabled) {

                            // create intent
                            intent = new Intent(Intent.ACTION_SEND);
                            // The type is always image/jpeg, whatever the asset's extension.
                            intent.setType("image/jpeg");

                            // get path
                            String photoPath = photoPath(position);

                            // verify we have one
                            if (photoPath != "") {

                                // set file uri
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev880860.app1004841.provider.FileAssetProvider/"
                                                + photoPath));

                                // create a chooser
                                intent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            } else {
                                // With no photo path nothing is started, and the item is still
                                // reported as handled.
                                intent = null;
                            }
                        }

                        // check we have an intent to report
                        if (intent != null) {

                            // leave the control to share activity
                            startActivity(intent);
                            return true;
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize broadcast receiver for wallpaper changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered in onCreate and unregistered in onDestroy. The two calls must
        // stay paired.
        registerReceiver(wallpaperReceiver, intentFilter);

        // check the app id
        if (appId == -1) {
            // The app id is looked up once; -1 means it has not been set yet.
            appId = AppIdProvider.getAppId(this);
        }

        // initialize the activity
        initializeActivity();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            // get the current display
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // get the width
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Round the column count up, so that columns never come out wider than the first
            // estimate. For example, 1920x1080 gives columnWidth = min(640, 360) = 360 and 1920 /
            // 360 = 5.33, so spanCount becomes 6.
            spanCount = (int) ((double) display.getWidth() / (double) columnWidth);
            if (spanCount < ((double) display.getWidth() / (double) columnWidth)) {
                spanCount++;
            }
            // Recompute the width from the final span count so the columns fill the screen width.
            // With 6 spans on 1920 pixels each column is 320; on a 1080x1920 screen it stays 3
            // columns of 360.
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // create layout manager (1 = grid, 0 = linear)
            switch (layoutType) {

                // layoutType is only ever 1 here, so the grid is always used and the spacing
                // decoration below is always added.
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);

            // check layout type
            if (layoutType == 1) {

                // add spacing
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            // set the adapter
            recyclerView.setAdapter(adapter);
        }
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // remove receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {

            // A grant result array can be empty when the request is interrupted. The wallpaper
            // step runs only when the first result is a grant.
            case REQUEST_CODE_SAVE_FILE:

                // wallpaper permission result
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // go back to wallpaper
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The photo adapter
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources res;

        String[] imageFiles;

        /**
         * Thumbnails come from this list, but a tap or menu action passes the same position to
         * photoPath, which reads the photo_files array. Both arrays must list the photos in the
         * same order.
         */
        int imageFilesRes = R.array.Gallery209214_photo_index_files;

        private int thumbSize;

        private ItemClickListener clickListener;

        /**
         * The holder for the views
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnCreateContextMenuListener,View.OnClickListener {

            ImageView thumb = null;

            private ItemClickListener clickListener;

            /**
             * The view holder.
             *
             * @param itemView the item view
             */
            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when some action is enabled, so a long press
                // does nothing otherwise.
                if (wallpaperEnabled||shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumb = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumb != null) {
                    // Thumbnails are square, with columnWidth on each side as computed in
                    // onCreate.
                    thumb.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // This can be NO_POSITION. onContextItemSelected ignores that value.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                     menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position can be NO_POSITION (-1) during a layout change. It is passed on
                    // to openPhoto as is.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }
        }

        /**
         * The constructor
         *
         * @param context the context
         */
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            res = context.getResources();
            imageFiles = res.getStringArray(imageFilesRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return imageFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, which only builds PhotoViewHolder
            // instances.
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumb != null) {

                // get the image file
                String filePath = imageFiles[position];

                // get the full path
                final String fullPath = "Gallery209214/gallery_1004841_880860_209214" + "/" + filePath;

                // get the task
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumb, fullPath);

                // set the tag (again)
                viewHolder.thumb.setTag(fullPath);

                // get a drawable to display
                BitmapDrawable bitmap =
                        imageCache.loadBitmap(fullPath, task);

                // check if it has been loaded
                if (bitmap != null) {

                    // set it as the drawable
                    viewHolder.thumb.setImageDrawable(bitmap);

                    // clear the tag
                    viewHolder.thumb.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbSize, clickListener);
        }

    }

}
