/*
 * Feeds images to Html.fromHtml through a static cache, keyed by source URL, that every instance
 * shares. On a miss it starts a LoadTask and answers null. When the task's bitmap arrives it is
 * cached and the data view reloads, so the next rendering finds the bitmap and gets a drawable
 * scaled to the chosen width.
 */
package com.garvador.app.Tiiku.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images over HTTP. An image not yet loaded shows nothing; it is fetched in the background,
 * kept in memory, and the data view then renders its text again.
 */
public class ImageGetterFromHTTP extends BaseImageGetter {
	private static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private TiikuDataView tiikuDataView;

	public ImageGetterFromHTTP(Context ctx, TiikuDataView tiikuDataView) {
		super(ctx);
		this.tiikuDataView = tiikuDataView;
	}

	@Override
	public Drawable getDrawable(String source) {
		Bitmap bmp = bitmaps.get(source);
		// No image can be returned yet, so a fetch starts and null is returned for now; a failed
		// fetch caches nothing, and the next rendering tries again.
		if (bmp == null) {
			new LoadTask().execute(source);
			return null;
		}
		BitmapDrawable d = new BitmapDrawable(context.getResources(), bmp);
		if (width != -1) {
			return DrawableZoomer.zoomDrawableByWidth(d, width);
		}
		// Without a fixed width, the bitmap's pixel width is scaled by screen density and capped
		// at maxWidth: a 300 px bitmap at density 2 gives 600, cut to 480 when maxWidth is 480.
		int imageDisplayWidth = (int) (bmp.getWidth() * context.getResources().getDisplayMetrics().density);
		if (maxWidth > -1 && imageDisplayWidth > maxWidth) {
			imageDisplayWidth = maxWidth;
		}
		return DrawableZoomer.zoomDrawableByWidth(d, imageDisplayWidth);
	}

	private class LoadTask extends AsyncTask<String, Integer, Bitmap> {
		private String source;

		@Override
		protected Bitmap doInBackground(String... params) {
			// Kept so that onPostExecute, which runs on the UI thread, knows which cache key the
			// result belongs to.
			source = params[0];
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
				InputStream is = connection.getInputStream();
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				connection.disconnect();
				return bmp;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if (bmp != null) {
				bitmaps.put(source, bmp);
				tiikuDataView.reloadData();
			}
		}
	}
}
