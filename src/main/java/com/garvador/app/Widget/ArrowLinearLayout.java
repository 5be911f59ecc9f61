/*
 * Draws a LinearLayout as a speech-bubble frame: a rectangle whose border width is held in the
 * padding of three sides, plus a triangular arrow that juts out on the fourth side, whose padding
 * is the arrow height. The constructors read colors, arrow position and direction from XML
 * attributes, and they give the view a background so that its onDraw runs. onDraw dispatches on
 * m_Direction to one of four draw methods. Each builds one outline path, fills it with the arrow
 * fill color, then strokes it with the border paint. Children are drawn after onDraw, so they sit
 * on top of the fill.
 */
package com.garvador.app.Widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The direction constants are compared against the integer read from the arrowDirection attribute;
 * any other value leaves m_Direction outside the switch cases, so nothing is drawn.
 */
@SuppressWarnings({"unused", "deprecation","ResourceType"})
public class ArrowLinearLayout extends LinearLayout {
	
	/**	Direction: arrow on top */
	public static final int TOP = 0;
	/**	Direction: arrow on bottom */
	public static final int BOTTOM = 1;
	/**	Direction: arrow on left */
	public static final int LEFT = 2;
	/**	Direction: arrow on right */
	public static final int RIGHT = 3;
	
	/** Border paint */
	private Paint m_Paint = new Paint();
	
	/** Arrow fill color */
	private int m_ArrowFillColor = 0xFF0000FF;
	
	/** Arrow position */
	private float m_ArrowPosition = 0;
	/** Direction */
	private int m_Direction = RIGHT;
	
	// Without attributes the arrow points right at x or y 80 is not set; the position stays 0 and
	// the fill stays the field's default blue.
	public ArrowLinearLayout(Context context) {
		super(context);
		
		m_Paint.setColor(0xFFFF0000);
		m_Paint.setAntiAlias(true);
		
		m_Paint.setStyle(Style.STROKE);
		// The stroke width comes from the current padding, so padding given before this call
		// decides the border width.
		m_Paint.setStrokeWidth(this.getBorderWidth()); 
		
		// A ViewGroup with no background normally skips onDraw, so a white background is set to
		// make sure the arrow and border are painted.
		this.resetBackground();
	}
	
	public ArrowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		decodeParameter(context, attrs);
		this.resetBackground();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ArrowLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		decodeParameter(context, attrs);
		this.resetBackground();
	}
	
	/**
	 * Draws arrow and border
	 */
	protected void drawArrowAndBorderTop(Canvas canvas)
	{
		// Worked example with paddingTop 20 and border 4: semi_border_width is 2, and the path
		// runs (2,18), (pos-16,18), tip (pos,0), (pos+16,18), (w-2,18), (w-2,h-2), (2,h-2), back
		// to (2,18).
		Path p = new Path(); 
		
		float arrow_height = (float)this.getPaddingTop();
		
		// Integer division happens before the cast, so an odd border width of 3 gives 1, not 1.5.
		float semi_border_width = (float)(this.getBorderWidth() / 2);
		
		float x = semi_border_width;
		// The half-width offset keeps the stroke, which is centred on the path, inside the view
		// bounds.
		float y = arrow_height - semi_border_width;
		p.moveTo(x, y); 
		// The arrow base is 1.6 times the arrow height wide, centred on m_ArrowPosition.
		x = m_ArrowPosition - arrow_height * 0.8f; 
		p.lineTo(x,y);
		
		x = m_ArrowPosition; y = 0;
		p.lineTo(x,y);
		x = m_ArrowPosition + arrow_height * 0.8f; 
		y = arrow_height - semi_border_width; 
		p.lineTo(x,y);
		
		x = (float)this.getWidth() - semi_border_width; 
		p.lineTo(x,y);
		y = (float)this.getHeight() - semi_border_width;
		p.lineTo(x,y);
		
		x = (float)(this.getBorderWidth() / 2); 
		p.lineTo(x,y);
		y = arrow_height - semi_border_width; 
		p.lineTo(x,y);
		
		// Both passes share one Paint, so its color and style are swapped for the fill and then
		// restored; the stroke pass then outlines the filled shape.
		int oldColor = m_Paint.getColor();
		m_Paint.setStyle(Style.FILL);
		m_Paint.setColor(m_ArrowFillColor);
		canvas.drawPath(p, m_Paint);
		
		m_Paint.setColor(oldColor);
		m_Paint.setStyle(Style.STROKE);
		canvas.drawPath(p, m_Paint);
	}
	
	/**
	 * Draws arrow and border
	 */
	protected void drawArrowAndBorderBottom(Canvas canvas)
	{
		Path p = new Path(); 
		
		float arrow_height = (float)this.getPaddingBottom();
		
		float semi_border_width = (float)(this.getBorderWidth() / 2);
		
		float x = semi_border_width;
		float y = semi_border_width;
		p.moveTo(x, y); 
		x = (float)this.getWidth() - semi_border_width;
		p.lineTo(x,y);
		
		// Adding semi_border_width here, rather than subtracting it, places the bottom edge of the
		// box half a border below the padding line.
		y = (float)this.getHeight() - arrow_height + semi_border_width;
		p.lineTo(x,y);
		x = m_ArrowPosition + arrow_height * 0.8f; 
		p.lineTo(x,y);
		
		x = m_ArrowPosition; y = (float)this.getHeight();
		p.lineTo(x,y);
		x = m_ArrowPosition - arrow_height * 0.8f; 
		y = (float)this.getHeight() - arrow_height + semi_border_width;
		p.lineTo(x,y);
		
		x = semi_border_width;
		p.lineTo(x,y);
		y = semi_border_width;
		p.lineTo(x,y);
		
		int oldColor = m_Paint.getColor();
		m_Paint.setStyle(Style.FILL);
		m_Paint.setColor(m_ArrowFillColor);
		canvas.drawPath(p, m_Paint);
		
		m_Paint.setColor(oldColor);
		m_Paint.setStyle(Style.STROKE);
		canvas.drawPath(p, m_Paint);
	}
	
	/**
	 * Draws arrow and border
	 */
	protected void drawArrowAndBorderLeft(Canvas canvas)
	{
		Path p = new Path(); 
		
		float arrow_height = (float)this.getPaddingLeft();
		
		float semi_border_width = (float)(this.getBorderWidth() / 2);
		
		float x = arrow_height - semi_border_width;
		float y = semi_border_width;
		p.moveTo(x, y); 
		x = (float)this.getWidth() - semi_border_width; 
		p.lineTo(x,y);
		y = (float)this.getHeight() - semi_border_width;
		p.lineTo(x,y);
		x = arrow_height - semi_border_width; 
		p.lineTo(x,y);
		y = m_ArrowPosition + arrow_height * 0.8f; 
		p.lineTo(x,y);
		
		x = 0; 
		y = m_ArrowPosition; 
		p.lineTo(x,y);
		
		x = arrow_height - semi_border_width; 
		y = m_ArrowPosition - arrow_height * 0.8f; 
		p.lineTo(x,y);
		y = semi_border_width;
		p.lineTo(x,y);
		
		int oldColor = m_Paint.getColor();
		m_Paint.setStyle(Style.FILL);
		m_Paint.setColor(m_ArrowFillColor);
		canvas.drawPath(p, m_Paint);
		
		m_Paint.setColor(oldColor);
		m_Paint.setStyle(Style.STROKE);
		canvas.drawPath(p, m_Paint);
	}
	
	/**
	 * Draws arrow and border
	 */
	protected void drawArrowAndBorderRight(Canvas canvas)
	{
		Path p = new Path(); 
		
		float arrow_height = (float)this.getPaddingRight();
		
		float semi_border_width = (float)(this.getBorderWidth() / 2);
		
		float x = semi_border_width;
		float y = semi_border_width;
		p.moveTo(x, y); 
		// For the right arrow m_ArrowPosition is a y coordinate; the tip sits at the right edge
		// minus half a border.
		x = (float)this.getWidth() - arrow_height + semi_border_width; 
		p.lineTo(x,y);
		y = m_ArrowPosition - arrow_height * 0.8f;
		p.lineTo(x,y);
		
		x = (float)this.getWidth() - semi_border_width; 
		y = m_ArrowPosition; 
		p.lineTo(x,y);
		
		x = (float)this.getWidth() - arrow_height + semi_border_width; 
		y = m_ArrowPosition + arrow_height * 0.8f; 
		p.lineTo(x,y);
		y = (float)this.getHeight() - semi_border_width;
		p.lineTo(x,y);
		
		x = semi_border_width; 
		p.lineTo(x,y);
		y = semi_border_width;
		p.lineTo(x,y);
		
		int oldColor = m_Paint.getColor();
		m_Paint.setStyle(Style.FILL);
		m_Paint.setColor(m_ArrowFillColor);
		canvas.drawPath(p, m_Paint);
		
		m_Paint.setColor(oldColor);
		m_Paint.setStyle(Style.STROKE);
		canvas.drawPath(p, m_Paint);
	}
	
	
	/**
	 * Called when redrawing the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		switch(m_Direction)
		{
		case TOP:
			drawArrowAndBorderTop(canvas);
			break;
		case BOTTOM:
			drawArrowAndBorderBottom(canvas);
			break;
		case LEFT:
			drawArrowAndBorderLeft(canvas);
			break;
		case RIGHT:
			drawArrowAndBorderRight(canvas);
			break;
		default:
			break;
		}
	}
	
	
	
	// Only the first child is coloured; with no children the call does nothing.
	public void setInnerBackgroundColor(int color)
	{
		if(this.getChildCount() > 0)
		{
			this.getChildAt(0).setBackgroundColor(color);
		}
	}
	
	protected void decodeParameter(Context context, AttributeSet attrs)
	{
		// The XML padding has already been applied by the superclass constructor, so
		// getBorderWidth below can read it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arrow_linear_layout);
		
		m_ArrowPosition = a.getDimension(R.styleable.arrow_linear_layout_arrowPosition, 80);
		m_Paint.setColor(a.getColor(R.styleable.arrow_linear_layout_arrowBorderColor, 0xFFFF0000));
		m_ArrowFillColor = a.getColor(R.styleable.arrow_linear_layout_arrowColor, 0xFFFFFFFF);
		// Direction must be read before the stroke width is set, because getBorderWidth picks
		// which padding to read from m_Direction.
		m_Direction = a.getInteger(R.styleable.arrow_linear_layout_arrowDirection, RIGHT);
		
		m_Paint.setAntiAlias(true);
		
		m_Paint.setStyle(Style.STROKE);
		m_Paint.setStrokeWidth(this.getBorderWidth()); 
		
		a.recycle();
	}
	
	/**
	 * Reset the background
	 */
	protected void resetBackground()
	{
		Drawable d = this.getBackground();
		if(d == null)
		{
			this.setBackgroundColor(0xFFFFFFFF);
		}
	}

	/**
	 * Set border color
	 */
	public void setBorderColor(int color)
	{
		m_Paint.setColor(color);
		this.invalidate();
	}
	
	/**
	 * Return border color
	 */
	public int getBorderColor()
	{
		return m_Paint.getColor();
	}
	
	/**
	 * Set fill color of arrow
	 */
	public void setArrowFillColor(int color)
	{
		m_ArrowFillColor = color;
		this.invalidate();
	}
	
	/**
	 * Return fill color of arrow
	 */
	public int getArrowFillColor()
	{
		return m_ArrowFillColor;
	}
	
	/**
	 * Set border width
	 */
	public void setBorderWidth(int width)
	{
		// The arrow side keeps its padding as the arrow height; the other three sides all take the
		// border width.
		switch(m_Direction)
		{
		case TOP:
			this.setPadding(width, this.getPaddingTop(), width, width);
			break;
		case BOTTOM:
			this.setPadding(width, width, width, this.getPaddingBottom());
			break;
		case LEFT:
			this.setPadding(this.getPaddingLeft(), width, width, width);
			break;
		case RIGHT:
			this.setPadding(width, width, this.getPaddingRight(), width);
			break;
		default:
			break;
		}
		
		m_Paint.setStrokeWidth(width);
		this.invalidate();
	}
	
	/**
	 * Return border width
	 */
	public int getBorderWidth()
	{
		// Most directions read the left padding; only LEFT reads the top padding, because the left
		// padding then holds the arrow height.
		switch(m_Direction)
		{
		case TOP:
			return this.getPaddingLeft();
		case BOTTOM:
			return this.getPaddingLeft();
		case LEFT:
			return this.getPaddingTop();
		case RIGHT:
			return this.getPaddingLeft();
		default:
			break;
		}
		
		return this.getPaddingLeft();
	}
	
	/**
	 * Set arrow height
	 */
	public void setArrowHeight(int height)
	{
		// Only the arrow-side padding changes; setPadding itself triggers the relayout.
		switch(m_Direction)
		{
		case TOP:
			this.setPadding(this.getPaddingLeft(), height, this.getPaddingRight(), this.getPaddingBottom());
			break;
		case BOTTOM:
			this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), height);
			break;
		case LEFT:
			this.setPadding(height, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
			break;
		case RIGHT:
			this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), height, this.getPaddingBottom());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Return arrow height
	 */
	public int getArrowHeight()
	{
		switch(m_Direction)
		{
		case TOP:
			return this.getPaddingTop();
		case BOTTOM:
			return this.getPaddingBottom();
		case LEFT:
			return this.getPaddingLeft();
		case RIGHT:
			return this.getPaddingRight();
		default:
			break;
		}
		
		return 0;
	}
	
	/**
	 * Set arrow position
	 */
	public void setArrowPosition(float pos)
	{
		m_ArrowPosition = pos;
		this.invalidate();
	}
	
	/**
	 * Return arrow position
	 */
	public float getArrowPosition()
	{
		return m_ArrowPosition;
	}
	
	/**
	 * Set direction
	 */
	public void setDirection(int d)
	{
		// The padding is not rearranged, so after a change the arrow height and border width are
		// read from the padding already on the new sides.
		m_Direction = d;
		this.invalidate();
	}
	
	/**
	 * Return direction
	 */
	public int getDirection()
	{
		return m_Direction;
	}
}
