/*
 * Shows a list of colours as filled circles in a grid three cells wide and lets the user pick one
 * by tapping. addColor fills mColors and sets mLineCount, which onMeasure uses for the wanted
 * height and recalc, run from onSizeChanged, uses to split the height into rows, so cell sizes
 * change only at the next size change. Touches pass from onTouchEvent through the GestureDetector
 * to the inner listener, which calls doDown for the pressed highlight and doSingleTap for the
 * selection, both locating the cell with getSelectedCellIndex. Press and selection are stored as
 * colour values, not indexes, so equal colours in the list highlight together.
 */
package com.garvador.app.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class SelectColorView extends View {
	/**
	 * Lower bounds in pixels applied by recalc and used for the wanted size in onMeasure; a cell
	 * never shrinks below 30 by 30 even when the view is smaller.
	 */
	private final static int MIN_CELL_HEIGHT = 30;
	private final static int MIN_CELL_WIDTH = 30; 
	// Transparent, not -1: -1 is opaque white, a colour the grid may hold.
	private final static int INVALIDATE_COLOR = Color.TRANSPARENT;
	private final static int CELLS_PER_LINE = 3;
	private final static int GAP = 3;  
	
	private int mWidth;
	private int mHeight;
	private int mCellHeight;
	private int mCellWidth;
	/**
	 * Colour, not index, of the last tapped cell; starts at INVALIDATE_COLOR so no cell matches
	 * until one is tapped or set.
	 */
	private int mSelectedColor = INVALIDATE_COLOR;
	private Paint mPaint;
	private ArrayList<Integer> mColors = new ArrayList<Integer>();
	private GestureDetector mGestureDetector;
	/**
	 * Colour of the cell under a finger that is still down; set in doDown and put back to
	 * INVALIDATE_COLOR on up or on a move the detector does not consume.
	 */
	private int mColorDown = INVALIDATE_COLOR;
	private OnColorSelectedListener mListener = null;
	/**
	 * Rows needed, ceil(size / 3): 7 colours give 3 rows.
	 */
	private int mLineCount;
	
	public SelectColorView(Context context) {
		super(context);
		init(context);
	}

	public SelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * All three constructors end here; long press is switched off so a held press is not turned
	 * into a long-press gesture.
	 */
	protected void init(Context context) {
		mPaint = new Paint();
		mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        mGestureDetector = new GestureDetector(context, new SelectColorViewGestureDetector());
        mGestureDetector.setIsLongpressEnabled(false);
	}
	
	/**
	 * Appends in order and recomputes the row count, but neither redraws nor recomputes cell
	 * sizes.
	 */
	public void addColor(int[] colors) {
		for(Integer i : colors) {
			mColors.add(i);
		}
		mLineCount = (int)Math.ceil((1.0 * mColors.size())/(double)CELLS_PER_LINE);
	}
	
	public void addColor(int color) {
		mColors.add(color);
		mLineCount = (int)Math.ceil((1.0 * mColors.size())/(double)CELLS_PER_LINE);
	}
	
	/**
	 * Empties the grid and redraws; the selected colour is kept and still returned by
	 * getSelectedColor.
	 */
	public void clear() {
		mColors.clear();
		invalidate();
	}
	
	public void setOnColorSelectedListener(OnColorSelectedListener l) {
		mListener = l;
	}
	
	/**
	 * Only stores the value: no listener call and no redraw, so the highlight shows at the next
	 * draw; a colour not in the list highlights nothing.
	 */
	public void setSelectedColor(int color) {
		mSelectedColor = color;
	}
	
	public int getSelectedColor() {
		return mSelectedColor;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mColors.size();
        int color = 0;
        // Each cell paints an optional highlight rectangle, pressed taking priority over selected,
        // then its circle on top.
        for (int index = 0; index < count; index++) {
        	float x = getCellX(index);
        	float y = getCellY(index);
        	color = getColor(index);
            float centerX = x + mCellWidth/2;
            float centerY = y + mCellHeight/2;
            // Integer halves: a 60 by 40 cell gives radius 40 / 2 - 3 = 17.
            float radius = Math.min(mCellWidth, mCellHeight)/2 - GAP;
        	if (color == mColorDown) {
        		mPaint.setAlpha(100);
        		mPaint.setColor(Color.GRAY);
        		canvas.drawRect(x, y, x + mCellWidth, y + mCellHeight, mPaint);
        	}else if (color == mSelectedColor) {
        		mPaint.setAlpha(100);
        		mPaint.setColor(Color.LTGRAY);
        		canvas.drawRect(x, y, x + mCellWidth, y + mCellHeight, mPaint);
        	}
        	mPaint.setColor(color);
        	canvas.drawCircle(centerX, centerY, radius, mPaint);
        }
	}
	
	/**
	 * Returns 0 for an index past the end; callers reject negative indexes before calling.
	 */
	public int getColor(int index) {
		return index >= mColors.size()?0:mColors.get(index);
	}
	
	/**
	 * Column is index modulo 3: index 4 is column 1 in row 1, so x = paddingLeft + mCellWidth and
	 * y = paddingTop + mCellHeight.
	 */
	protected float getCellX(int index) {
		int column = index%CELLS_PER_LINE;
		return getPaddingLeft() + mCellWidth * column;
	}
	
	protected float getCellY(int index) {
		int rol = index/CELLS_PER_LINE;
		return getPaddingTop() + mCellHeight * rol;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		recalc();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		boolean ret = false;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			ret = true;
			mGestureDetector.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			mColorDown = INVALIDATE_COLOR;
			ret = true;
			mGestureDetector.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			ret = true;
			if (!mGestureDetector.onTouchEvent(event)) {
				mColorDown = INVALIDATE_COLOR;
			}
			break;
		}
		invalidate();
		return ret;
	}
	
	/**
	 * Splits the padded area: width 300 with 10 px padding each side gives (300 - 20) / 3 = 93;
	 * height 200 with 2 rows gives (200 - 20) / 2 = 90. With no rows the height starts at 0, and
	 * both then rise to at least 30.
	 */
	protected void recalc() {
		if (mLineCount<=0) {
			mCellHeight = 0;
		}else {
			mCellHeight = (mHeight - getPaddingBottom() - getPaddingTop())/mLineCount;
		}
		mCellWidth = (mWidth -  getPaddingLeft() - getPaddingRight())/CELLS_PER_LINE; 	
		mCellWidth = Math.max(MIN_CELL_WIDTH, mCellWidth);
		mCellHeight = Math.max(MIN_CELL_HEIGHT, mCellHeight);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    
    /**
     * EXACTLY uses the given size; otherwise three minimum-width cells plus padding, capped by the
     * size under AT_MOST and used as is when UNSPECIFIED.
     */
    protected int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
        	result = MIN_CELL_WIDTH*CELLS_PER_LINE + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) { 
                result = Math.min(result, specSize);
            }
        }
        return result; 
    }
    
    /**
     * Same rule with one minimum-height cell per row: 3 rows and no padding want 90 px, and an
     * empty grid wants only its padding.
     */
    protected int measureHeight(int heightMeasureSpec) {
        int result = 0; 
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) { 
            result = specSize; 
        } else { 
        	result = mLineCount*MIN_CELL_HEIGHT + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);                
            }
        } 
        return result;
    }
    
    /**
     * Inverse of getCellX/getCellY. Touches left of or above the padding give negative coordinates
     * that truncate toward 0 and map to the first row or column, or past a cell's size to a
     * negative index. Touches right of the last column
     * map into the next row's index.
     */
    protected int getSelectedCellIndex(float x, float y) {
		float xStart = x - getPaddingLeft();
		float yStart = y - getPaddingTop();
		int column = (int)(xStart/mCellWidth);
		int rol = (int)(yStart/mCellHeight);
		return rol*CELLS_PER_LINE + column;
	}
    
    protected boolean doDown(MotionEvent event) {
    	float x = event.getX();
        float y = event.getY();
        int index = getSelectedCellIndex(x, y);
        // Rejects taps past the last color, including empty grid space in the final row, and taps in
        // padding wider than a cell (a negative index).
        if (index<0 || index>=mColors.size()) {
        	return false;
        }
        // Stores the colour; onDraw then highlights every cell holding it.
        mColorDown = getColor(index);
        return true;
    }
    
    protected boolean doSingleTap(MotionEvent event) {
    	float x = event.getX();
        float y = event.getY();
        int index = getSelectedCellIndex(x, y);
        if (index<0 || index>=mColors.size()) {
        	return false;
        }
        // The listener gets the previous and new colour even when the same cell is tapped again,
        // so both may be equal.
        int oldColor = mSelectedColor;
        mSelectedColor = getColor(index);
        if (mListener != null) {
        	mListener.onColorSelected(oldColor, mSelectedColor);
        }
        return true;
    }
	
	/**
	 * Bridges detector callbacks to doDown and doSingleTap and redraws after each; both return
	 * true whether or not a cell was hit.
	 */
	class SelectColorViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			doSingleTap(ev);
			invalidate();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent ev) {
			doDown(ev);
			invalidate();
			return true;
		}
	}
	
	/**
	 * Receives the previously selected colour, INVALIDATE_COLOR if none was set, and the newly
	 * tapped one.
	 */
	public interface OnColorSelectedListener {
		void onColorSelected(int old, int current);
	}
}
