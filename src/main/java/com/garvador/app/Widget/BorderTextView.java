/*
 * Draws a TextView with one horizontal line, either near its top edge or near its bottom edge. The
 * line's color and stroke width come from XML attributes. When the view is built in code, the line
 * is red, 2 px wide and sits at the bottom.
 */
package com.garvador.app.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

	private Paint mPaint = new Paint();
	/**
	 * False places the line at the bottom; the attribute constructor defaults it to true, the top.
	 */
	private boolean mBorderUp = false;
	
	private static final int MIN_BORDER_WIDTH = 2;
	
	public BorderTextView(Context context) {
		super(context);
		
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Style.FILL);
		mPaint.setStrokeWidth(MIN_BORDER_WIDTH); 
	}
	
	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		decodeParameter(context, attrs);
	}
	
	public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		decodeParameter(context, attrs);
	}
	
	protected void drawBorder(Canvas canvas, boolean bUp)
	{
		if(bUp)
		{
			// The line is always centred 2 px from the edge, whatever the stroke width, so a width
			// of 6 spans y -1 to 5 and its outer pixel is clipped.
			canvas.drawLine(0, MIN_BORDER_WIDTH, this.getWidth(), MIN_BORDER_WIDTH, mPaint);
		}
		else
		{
			canvas.drawLine(0, this.getHeight() - MIN_BORDER_WIDTH, this.getWidth(), this.getHeight() - MIN_BORDER_WIDTH, mPaint);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The line is drawn after the text, so it paints over any text it overlaps.
		this.drawBorder(canvas, mBorderUp);
	}
	
	protected void decodeParameter(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.border_text_view);
		
		mBorderUp = a.getBoolean(R.styleable.border_text_view_borderUp, true);
		int width = a.getInt(R.styleable.border_text_view_borderWidth, MIN_BORDER_WIDTH);
		
		int color = a.getColor(R.styleable.border_text_view_borderColor, 0xFFFF0000);
		mPaint.setColor(color);
		
		mPaint.setStyle(Style.FILL);
		mPaint.setStrokeWidth(width); 
		
		a.recycle();
	}
}
