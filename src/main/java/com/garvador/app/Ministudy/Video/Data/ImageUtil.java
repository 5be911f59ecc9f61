/*
 * Produces a rounded-corner copy of a bitmap; the source bitmap itself is not drawn on.
 */
package com.garvador.app.Ministudy.Video.Data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理：给封面加圆角。
 */
public class ImageUtil {
	/**
	 * 先画一个圆角矩形作遮罩，再用 SRC_IN 把原图画进去，得到圆角图片（radius 为 0 时即原图的副本）。
	 */
	public static Bitmap getRoundedCornerBitmapWithMask(Bitmap bitmap, float roundPx) {
		// The output is always ARGB_8888, whatever the source's config, so the cut corners can be
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// With SRC_IN, source pixels are kept only where the mask drawn before is opaque, leaving
		// the corners clear.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
