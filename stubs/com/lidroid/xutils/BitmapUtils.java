// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), members the project calls only:
// display loads the picture off the main thread through the app's AsyncImageLoader and sets it
// on the view on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixrotra.adbanner.utils.AsyncImageLoader;
import com.ixrotra.adbanner.utils.ImageCallback;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	// The last url asked for each view, so a recycled list row keeps only its newest picture.
	private static final Map<ImageView, String> requested = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private AsyncImageLoader loader;

	public BitmapUtils(Context context) {
		loader = new AsyncImageLoader(context);
	}

	public void display(final ImageView view, String url) {
		if (view == null || url == null) {
			return;
		}
		requested.put(view, url);
		loader.loadBitmap(url, new ImageCallback() {
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null && imageUrl.equals(requested.get(view))) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}
}
