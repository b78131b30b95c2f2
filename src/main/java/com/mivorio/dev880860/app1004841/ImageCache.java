/*
 * Keeps one process-wide LRU cache of decoded drawables, keyed by asset path. loadBitmap answers
 * from it at once; on a miss it hands itself to an ImageLoadTask, which decodes later and stores
 * the result through put.
 */
package com.mivorio.dev880860.app1004841;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The photos and thumbnails already decoded, by asset path, shared by both screens.
 */
public final class ImageCache {

	private static ImageCache instance;

	/** An eighth of the heap, counted in kilobytes. */
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			// Sizes are in kilobytes to match the limit. With a 64 MB heap the limit is 8192 KB,
			// and a 1024 x 768 ARGB_8888 bitmap counts 3072 KB, so two fit.
			return drawable.getBitmap().getByteCount() / 1024;
		}
	};

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the drawable when it is cached; otherwise starts the task, which caches it and shows
	 * it in its view, and returns null.
	 */
	public BitmapDrawable loadBitmap(String path, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null) {
			// Nothing marks a load as pending, so each miss starts its own task, even for the same
			// path.
			task.execute(this);
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
