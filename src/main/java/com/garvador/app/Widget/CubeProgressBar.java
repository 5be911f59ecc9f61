/*
 * Draws a segmented progress bar. The constructor reads the attributes with pixel defaults, and
 * each setter stores its value and invalidates. onMeasure asks for a fixed thin height, and onDraw
 * splits the content width into equal rounded cubes.
 */
package com.garvador.app.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of maxRange cubes separated by gap; the cubes up to the current step (0-based) are drawn in
 * filledColor, the rest in notFilledColor. Attributes: gap, filledColor, notFilledColor, maxRange,
 * cornerRadius.
 */
public class CubeProgressBar extends View {
	private int gap;
	private int filledColor;
	private int notFilledColor;
	private int maxRange;
	private int currentRange = 0;
	private float cornerRadius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rectF = new RectF();

	public CubeProgressBar(Context context) {
		this(context, null);
	}

	public CubeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CubeProgressBar);
		// The default gap is 2 dp, converted to whole pixels.
		gap = a.getDimensionPixelSize(R.styleable.CubeProgressBar_gap, (int) (2 * density));
		filledColor = a.getColor(R.styleable.CubeProgressBar_filledColor, 0xFF43A047);
		notFilledColor = a.getColor(R.styleable.CubeProgressBar_notFilledColor, 0xFFD0D0D0);
		maxRange = a.getInt(R.styleable.CubeProgressBar_maxRange, 0);
		cornerRadius = a.getDimension(R.styleable.CubeProgressBar_cornerRadius, 0);
		a.recycle();
	}

	public void setMaxRange(int maxRange) {
		this.maxRange = maxRange;
		invalidate();
	}

	public void setCurrentRange(int currentRange) {
		this.currentRange = currentRange;
		invalidate();
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is 6 dp plus vertical padding; resolveSize may shrink it to fit an
		// AT_MOST limit or replace it with an EXACTLY size.
		int height = (int) (6 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no cubes nothing is drawn, which also keeps the division below from dividing by
		// zero.
		if (maxRange <= 0) {
			return;
		}
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Each cube gets the width left after maxRange - 1 gaps: 200 px of content, gap 2 and five
		// cubes give (200 - 8) / 5 = 38.4 px each.
		float cube = (width - gap * (maxRange - 1)) / maxRange;
		float left = getPaddingLeft();
		for (int i = 0; i < maxRange; i++) {
			// The test is i <= currentRange, so 0 fills the first cube, maxRange - 1 or more fills
			// them all, and a negative value fills none.
			paint.setColor(i <= currentRange ? filledColor : notFilledColor);
			rectF.set(left, getPaddingTop(), left + cube, getHeight() - getPaddingBottom());
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
			left += cube + gap;
		}
	}
}
