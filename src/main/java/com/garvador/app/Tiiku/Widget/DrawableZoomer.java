/*
 * Sets a drawable's bounds to a target width or height and keeps its intrinsic aspect ratio. The
 * same drawable is changed and returned.
 */
package com.garvador.app.Tiiku.Widget;

import android.graphics.drawable.Drawable;

public class DrawableZoomer {
	public static Drawable zoomDrawableByWidth(Drawable drawable, int newWidth){
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// A 200x100 drawable scaled to width 300 gets height 100*300/200 = 150, with any fraction
		// cut off.
		drawable.setBounds(0, 0, newWidth, (int)((height*newWidth*1.0f)/width));
		return drawable;
	}
	
	public static Drawable zoomDrawableByHeight(Drawable drawable, int newHeight){
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(0, 0, (int)((width*newHeight*1.0f)/height),newHeight);
		return drawable;
	}
}
