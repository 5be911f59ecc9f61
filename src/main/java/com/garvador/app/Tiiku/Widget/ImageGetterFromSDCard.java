package com.garvador.app.Tiiku.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garvador.app.Ministudy.Tiiku.View.DataView.R;

import java.io.File;

public class ImageGetterFromSDCard extends BaseImageGetter {
	
	private String tag = "ImageGetterFromSDCard";
	public ImageGetterFromSDCard(Context ctx) {
		super(ctx);
	}
	@Override
	public Drawable getDrawable(String source) {
		if (source.indexOf("file://") >= 0 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File f = new File(source.replace("file://", ""));
			if (f.exists()){
				Bitmap bmp = BitmapFactory.decodeFile(source.replace("file://", ""));
				// A file that is not a decodable image gives no image.
				if (bmp == null) {
					return null;
				}
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				float density = dm.density;
				bmp.setDensity(dm.densityDpi);
				int height = bmp.getHeight();
				Log.d(tag, "height = " + height);
				BitmapDrawable d =  new BitmapDrawable(bmp);
				if (width != -1){
					return DrawableZoomer.zoomDrawableByWidth(d, width);
				}
				else{
					int imageDisplayWidth = (int)(bmp.getWidth()*density);
					// Unlike the asset getter, the cap applies only when maxWidth is above 0, so a
					// maxWidth of 0 means no cap.
					if (maxWidth > 0 && imageDisplayWidth > maxWidth){
						imageDisplayWidth = maxWidth;
					}
					Log.d(tag, source + " width is " + bmp.getWidth());
					Log.d(tag, "density = " + density);
					Log.d(tag, "1dp = " + context.getResources().getDimensionPixelSize(R.dimen.image_size_1dp));
					Log.d(tag, "image display width is " + imageDisplayWidth);
					return DrawableZoomer.zoomDrawableByWidth(d, imageDisplayWidth);
				}
			}
		}
		return null;
	}

}
