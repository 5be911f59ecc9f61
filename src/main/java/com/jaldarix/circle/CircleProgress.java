/*
 * A ring or pie progress view. The constructor reads the attributes and gives both paints the same
 * style and width, and setMainProgress clamps the value and requests a redraw. onDraw lays a full
 * light gray circle under a sweep that starts at twelve o'clock.
 */
package com.jaldarix.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldarix.progress.R;

/**
 * 圆形进度：灰色底环上按进度画一段弧（fill为true时画扇形）。
 * 属性：max 最大值，fill 是否填充，Paint_Width 线宽，Paint_Color 颜色，Inside_Interval 内缩距离。
 */
public class CircleProgress extends View {

	private int max = 100;
	private int mainProgress = 0;
	private boolean fill = false;
	private int insideInterval = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		max = array.getInteger(R.styleable.CircleProgressBar_max, 100);
		fill = array.getBoolean(R.styleable.CircleProgressBar_fill, false);
		// The default of 6 is in raw pixels, not dp.
		float width = array.getDimension(R.styleable.CircleProgressBar_Paint_Width, 6);
		paint.setColor(array.getColor(R.styleable.CircleProgressBar_Paint_Color, 0xff33b5e5));
		insideInterval = (int) array.getDimension(R.styleable.CircleProgressBar_Inside_Interval, 0);
		array.recycle();

		Paint.Style style = fill ? Paint.Style.FILL : Paint.Style.STROKE;
		paint.setStyle(style);
		paint.setStrokeWidth(width);
		backgroundPaint.setStyle(style);
		backgroundPaint.setStrokeWidth(width);
		backgroundPaint.setColor(Color.LTGRAY);
	}

	/**
	 * 设置进度（0到max）
	 */
	public void setMainProgress(int progress) {
		mainProgress = Math.max(0, Math.min(progress, max));
		// postInvalidate may be called from any thread, so progress can be set from a worker
		// thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In stroke mode, half the line width is inset so the ring is not clipped at the view's
		// edge; fill mode needs no such margin.
		float inset = insideInterval + (fill ? 0 : paint.getStrokeWidth() / 2);
		float size = Math.min(getWidth(), getHeight());
		oval.set(inset, inset, size - inset, size - inset);
		canvas.drawArc(oval, 0, 360, fill, backgroundPaint);
		// The sweep is proportional and runs clockwise from -90 degrees: progress 25 of 100 gives
		// 90 degrees, from the top round to the right side.
		canvas.drawArc(oval, -90, 360f * mainProgress / max, fill, paint);
	}
}
