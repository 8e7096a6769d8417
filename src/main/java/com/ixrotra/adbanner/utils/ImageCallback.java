/*
 * Callback interface that receives a loaded bitmap together with an image URL string.
 */
package com.ixrotra.adbanner.utils;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void imageLoaded(Bitmap imageDrawable, String imageUrl);
}
