package com.linecorp.ads.sdk.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/** Loads the image at a URL off the main thread and shows it in an ImageView; a failed load leaves the view as it is. */
class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * Weak so a pending download does not hold the view; if the view is gone by the end, nothing
	 * is shown.
	 */
	private final WeakReference<ImageView> imageViewReference;

	BitmapWorkerTask(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only the first URL is used; any IOException, on open or on close, yields null.
			InputStream in = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = imageViewReference.get();
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
