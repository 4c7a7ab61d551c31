/*
 * Renders an ADBUDDIZ ad by decoding its cached file into a bitmap shown fit-to-center. The bitmap
 * is kept so release can recycle it.
 */
package com.gartezo.adbuddiz.sdk.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.gartezo.adbuddiz.sdk.model.ad.AdList;

import java.io.IOException;

/**
 * Shows an ADBUDDIZ ad: its cached image.
 */
public final class ImageAdRenderer extends AdRenderer {
	private Bitmap bitmap;

	public ImageAdRenderer(AdList ad) {
		super(ad);
	}

	@Override
	protected View createCreative(Context context, AdList ad) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// decodeFile returns null when the file is missing or is not an image.
		bitmap = BitmapFactory.decodeFile(ad.creative.getPath());
		if (bitmap == null) {
			// The ImageView still gets the null bitmap, so it shows nothing beyond the frame's
			// black.
			errorListener.onError(new IOException("Creative can't be decoded: " + ad.creative));
		}
		image.setImageBitmap(bitmap);
		return image;
	}

	@Override
	public void stop() {
		// An image has nothing running.
	}

	@Override
	public void release() {
		if (bitmap != null) {
			// A recycled bitmap cannot be drawn again, so release must come after the view is
			// gone.
			bitmap.recycle();
		}
	}
}
