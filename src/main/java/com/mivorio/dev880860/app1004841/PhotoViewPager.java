/*
 * Runs every touch through a GestureDetector before the pager's own handling. Swipes still page,
 * while a held press calls showContextMenu.
 */
package com.mivorio.dev880860.app1004841;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The photo pager. ViewPager takes the touches itself, so the pager watches for a long press and
 * opens the context menu registered for it.
 */
public class PhotoViewPager extends ViewPager {

	/** The touch that began the current gesture; null once a page change ends its long press. */
	MotionEvent longPressStart;

	private final GestureDetector gestureDetector;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent event) {
				// The event is copied with obtain, because its sender recycles the one passed in
				// after dispatch.
				longPressStart = MotionEvent.obtain(event);
				// Returning true keeps the detector following the gesture, so it can report the
				// long press.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent event) {
				if (longPressStart != null) {
					showContextMenu();
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// The detector's result is ignored; the pager handles every event as usual.
		return super.dispatchTouchEvent(event);
	}
}
