package com.mivorio.dev880860.app1004841;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide module choosing DecodeFormat.PREFER_ARGB_8888, four bytes per pixel.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
	@Override
	public final void a (GlideBuilder builder) {
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
