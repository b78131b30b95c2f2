/*
 * Converts the spacing to pixels once and halves it, truncating. 8 dp at density 2.0 is 16 px, so
 * 8 px per side; 3 dp at 1.5 gives 4.5 px, and 2 px per side.
 */
package com.mivorio.dev880860.app1004841;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing, in dp, between the grid's thumbnails: half of it on each side.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	public SpacingDecoration(Context context, float spacingDp) {
		halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Two neighbours add up to the full spacing, while the grid's outer edges get only half.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
