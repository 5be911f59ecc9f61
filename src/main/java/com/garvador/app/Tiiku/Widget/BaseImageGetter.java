package com.garvador.app.Tiiku.Widget;

import android.content.Context;
import android.text.Html;

/**
 * Base of the image getters that TiikuDataView hands to Html.fromHtml: keeps the context and the
 * width limits the subclasses read.
 */
public abstract class BaseImageGetter implements Html.ImageGetter {
	protected Context context;
	/**
	 * A fixed display width; -1 keeps each image's own (density-scaled) width.
	 */
	protected int width = -1;
	/**
	 * Widest an image may be shown; -1 for no limit.
	 */
	protected int maxWidth = -1;

	public BaseImageGetter(Context context) {
		this.context = context;
	}

	public void setMaxImageWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
}
