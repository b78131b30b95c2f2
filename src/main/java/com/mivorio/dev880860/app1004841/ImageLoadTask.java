package com.mivorio.dev880860.app1004841;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Decodes an asset through Glide, caches it, and shows it in its view while the view's tag still
 * names the asset (a recycled view has moved on to another one).
 */
public class ImageLoadTask {

	private final ImageView imageView;
	private final String path;

	public ImageLoadTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	void execute(final ImageCache imageCache) {
		// The application context ties the request to the app rather than to the view's screen, so
		// leaving that screen doesn't cancel it.
		Glide.with(imageView.getContext().getApplicationContext())
				.load(Uri.parse("file:///android_asset/" + path))
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
						// The drawable is cached before the tag check, so a view that has moved on
						// still leaves the image ready for the next request.
						imageCache.put(path, drawable);
						if (path.equals(imageView.getTag())) {
							imageView.setImageDrawable(drawable);
							// Clearing the tag marks the view as showing its image, so no later
							// callback for this path matches it.
							imageView.setTag(null);
						}
					}
				});
	}
}
