/*
 * Has a single callback, given the position of the tapped thumbnail.
 */
package com.mivorio.dev880860.app1004841;

/**
 * Told when a thumbnail of the photo index is tapped.
 */
public interface ItemClickListener {
	void openPhoto(int index);
}
