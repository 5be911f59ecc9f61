/*
 * Drawable that paints a short string centered in a rounded rectangle, used as the letter badge
 * for a choice row. All three constructors set up the same bold, anti-aliased, horizontally
 * centered paint. The sized constructors also set bounds to match rectF, while the textSize-only
 * one keeps the default 100 by 50 area and leaves the bounds to the caller. background stays
 * transparent in every constructor, so only the text is visible.
 */
package com.garvador.app.Tiiku.Widget.TiikuQuestionChoiceView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
	private final String text;
	private final Paint paint;
	private RectF rectF;
	private float fontHeight;
	private int height = 50;
	private int width = 100;
	private int background = Color.TRANSPARENT;
	private int textColor = Color.BLACK;

	public TextDrawable(int width, int height, int textSize, String text) {
		this.text = text;
		this.paint = new Paint();
		// This white is overwritten in draw, which sets the background color and then textColor
		// before painting.
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		this.width = width;
		this.height = height;
		rectF = new RectF(0, 0, width, height);
		setBounds(new Rect(0, 0, width, height));
	}

	public TextDrawable(int width, int height, int textSize, String text,
			int textColor) {
		this.text = text;
		this.paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		this.width = width;
		this.height = height;
		this.textColor = textColor;
		rectF = new RectF(0, 0, width, height);
		setBounds(new Rect(0, 0, width, height));
	}

	public TextDrawable(int textSize, String text) {
		this.text = text;
		this.paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		rectF = new RectF(0, 0, width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		paint.setColor(background);
		// The corner radius uses integer division: a height of 50 gives 10.
		canvas.drawRoundRect(rectF, height / 5, height / 5, paint);

		paint.setColor(textColor);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Recomputed on every draw. With height 50, top -30 and bottom 8, the font height is 38
		// and the baseline is 50 - 6 - 8 = 36, which centers the glyphs vertically.
		fontHeight = fm.bottom - fm.top;
		// baseline that centers the text vertically
		float baseline = this.height - (this.height - this.fontHeight) / 2
				- fm.bottom;

		// Center alignment puts the middle of the text at x, so a width of 50 places it at 25.
		canvas.drawText(text, width / 2, baseline, paint);

	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
