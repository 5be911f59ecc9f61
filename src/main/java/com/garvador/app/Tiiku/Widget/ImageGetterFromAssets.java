/*
 * Turns an HTML image source into a drawable. It first opens the source as an asset path, decodes
 * it and scales it by width. If opening the asset throws, a source containing "[" and "]" becomes
 * a text label drawn at the category dimensions. A non-decodable asset gives null, as does a
 * source that neither opens nor has brackets. The inherited width forces a fixed width when it is
 * not -1; otherwise the inherited maxWidth caps the density-scaled width.
 */
package com.garvador.app.Tiiku.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.garvador.app.Ministudy.Tiiku.View.DataView.R;
import com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView.TextDrawable;

import java.io.IOException;
import java.io.InputStream;

public class ImageGetterFromAssets extends BaseImageGetter {

	public ImageGetterFromAssets(Context ctx) {
		super(ctx);
	}

	@Override
	public Drawable getDrawable(String source) {
        try {
			InputStream is = context.getResources().getAssets().open(source);
			if (is != null)
			{
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				// An asset that is not a decodable image gives no image.
				if (bmp == null) {
					return null;
				}
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				float density = dm.density;
				bmp.setDensity(dm.densityDpi);
				float height = bmp.getHeight();
				BitmapDrawable d =  new BitmapDrawable(bmp);
				if (width != -1){
					return DrawableZoomer.zoomDrawableByWidth(d, width);
				}
				else{
					// A 100 px wide bitmap at density 2.0 displays at 200. A maxWidth of 150 cuts
					// that to 150, and the height scales to match.
					int imageDisplayWidth = (int)(bmp.getWidth()*density);
					if (maxWidth > -1 &&  imageDisplayWidth > maxWidth){
						imageDisplayWidth = maxWidth;
					}
					return DrawableZoomer.zoomDrawableByWidth(d, imageDisplayWidth);
				}
			}

        } catch (IOException e) {
			e.printStackTrace();
        }

		// Sources like "[text]" are drawn as a text label
		Drawable drawable = null;
		// Reached only after the asset failed to open. For "[Single]" the label text is "Single",
		// taken between the first "[" and the first "]".
		if (source.contains("[") && source.contains("]")){
			// These locals hide the inherited width for the rest of the method.
			int height = context.getResources().getDimensionPixelSize(R.dimen.tiiku_category_height);
			int width = context.getResources().getDimensionPixelSize(R.dimen.tiiku_category_width);
			drawable = new TextDrawable(width,height,
					context.getResources().getDimensionPixelSize(R.dimen.tiiku_category_text_size),
					source.substring(source.indexOf("[") + 1, source.indexOf("]")));
			if(drawable != null){
				drawable.setBounds(0, 0, width, height);
			}
		}
			return drawable;
    }
}
