/*
 * Builds one pager page from its argument bundle. The photo comes from the shared ImageCache, or a
 * load is started that fills the view later. The captions flag also lives in the arguments, so
 * setCaptionsVisible changes both the current view and any view made after recreation.
 */
package com.mivorio.dev880860.app1004841;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

	private ImageCache imageCache;
	private TextView captionView;

	/**
	 * Everything but the cache goes in the arguments bundle, which the framework keeps across
	 * recreation; the cache field is lost then.
	 */
	public static PhotoViewerFragment newInstance(String imagePath, String title, String caption,
			boolean captionsVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString("imagePath", imagePath);
		args.putString("title", title);
		args.putString("caption", caption);
		args.putBoolean("captionsVisible", captionsVisible);
		fragment.setArguments(args);
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The view is not attached here, since the pager adds the page view itself.
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
		captionView = (TextView) view.findViewById(R.id.caption);
		captionView.setText(args.getString("caption"));
		captionView.setVisibility(args.getBoolean("captionsVisible") ? View.VISIBLE : View.GONE);

		// A page that the pager restores after recreation is not handed the cache again.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
		String imagePath = args.getString("imagePath");
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// Tagging the view with its path before the lookup lets a late ImageLoadTask callback
		// check that the view still wants this photo.
		photo.setTag(imagePath);
		BitmapDrawable bitmap = imageCache.loadBitmap(imagePath, new ImageLoadTask(photo, imagePath));
		if (bitmap != null) {
			photo.setImageDrawable(bitmap);
			// On a hit no task runs, and the cleared tag means the view already shows its photo.
			photo.setTag(null);
		}
		return view;
	}

	/** The state is kept in the arguments, so that it also holds for a view made later. */
	public void setCaptionsVisible(boolean captionsVisible, boolean animate) {
		// The fragment must have arguments, as newInstance gives it.
		getArguments().putBoolean("captionsVisible", captionsVisible);
		// Before onCreateView there is no view. Only the arguments change, and the next
		// onCreateView reads them.
		if (captionView != null) {
			if (animate) {
				AlphaAnimation fade = captionsVisible ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
				fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				captionView.startAnimation(fade);
			}
			captionView.setVisibility(captionsVisible ? View.VISIBLE : View.GONE);
		}
	}
}
