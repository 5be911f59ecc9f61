/*
 * Draws numbered week cells in a grid seven columns wide with a fixed gap and lets the user mark a
 * start and end week by tapping both ends or dragging across cells. setWeekCount sets the row
 * count used by onMeasure and recalc, and onSizeChanged fixes the cell sizes that onDraw,
 * getCellX/getCellY and getSelectedCellIndex share. Touches go from onTouchEvent to the
 * GestureDetector, whose callbacks run doDown and doSingleTap, while moves past the touch slop
 * rebuild the range in doMove. Every change reaches the listener through setStartWeek and
 * setEndWeek, and the interval mode picks which cells between the ends show as selected.
 */
package com.garvador.app.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SelectWeekView extends View implements PopupMenuWithArrow.OnMenuItemClickListener {
	/**
	 * Static and not final: init overwrites both from dimension resources for every new instance,
	 * so all instances share the latest values.
	 */
	public static int MIN_CELL_HEIGHT 			= 48;
	public static int MIN_CELL_WIDTH 				= 32;     
	public static final int DEFAULT_CELL_COLOR 			= 0xFFCCCCCC;  
	public static final int DEFAULT_CELL_TEXT_COLOR 	= 0xFF111111;  
	public static final int DEFAULT_SELECTED_CELL_COLOR = 0xFF33B5E5; 
	public static final int DEFAULT_START_CELL_COLOR 	= 0xFF22B5E5; 
	public static final int DEFAULT_END_CELL_COLOR 		= 0xFF44B5E5; 
	
	/**
	 * Marks an unset start, end or pressed index.
	 */
	public static final int INVALIDATE_CELL_INDEX 	= -1;
	public static final int CELLS_PER_LINE 			= 7; 
	public static final int GAP 					= 2; 
	
	public static final String TAG 					= "SelectWeekView"; 
	
	private int mWidth;
	private int mHeight;
	private int mCellHeight;
	private int mCellWidth; 
	private int mCellColor; 
	private int mCellColorSelected; 
	private int mCellTextColor; 
	private int mStartCellColor; 
	private int mEndCellColor; 
	private TextPaint mPaint;
	private Rect mBounds = new Rect();
	private int mTextSize;
	private int mWeekCount = 0;
	private int mLineCount = 0;
	/**
	 * One of the Intervals constants; isCellSelected turns it into a step between highlighted
	 * weeks.
	 */
	private int mInterval; 
	private GestureDetector mGestureDetector; 
	private OnStartEndChangedListener mListener;
	/**
	 * Cell index recorded by doDown when the detector shows a press; doMove uses it as the fixed
	 * end of a drag, and up clears it.
	 */
	private int mDownIndex = INVALIDATE_CELL_INDEX;
	/**
	 * Where the current touch went down, compared with mScaledTouchSlop to tell a small wobble
	 * from a drag.
	 */
	private float mDownX = 0;
	private float mDownY = 0;
	private int mScaledTouchSlop;
	/**
	 * Zero-based indexes, drawn as labels one higher; INVALIDATE_CELL_INDEX when unset. After
	 * doSingleTap or doMove the start is not greater than the end.
	 */
	private int mStartIndexSelected = INVALIDATE_CELL_INDEX;
	private int mEndIndexSelected = INVALIDATE_CELL_INDEX;
	
	public static interface Intervals { 
		public static final int MEI_ZHOU = 1; 
		public static final int DAN_ZHOU = 2; 
		public static final int SHUANG_ZHOU = 3; 
		public static final int SAN_ZHOU = 4; 
		public static final int SHI_ZHOU = 5; 
		public static final int WU_ZHOU = 6; 
	}
	
	/**
	 * Called with start and end on every setter call, so one tap or drag step can deliver several
	 * calls, some with intermediate pairs.
	 */
	public static interface OnStartEndChangedListener {
		public void onChanged(int start, int end); 
	}
	
	public SelectWeekView(Context context) {
		super(context); 
		init(context, null);
	}

	public SelectWeekView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		init(context, attrs);
	}

	public SelectWeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Labels are index + 1, so index 0 shows 1; the start and end colours win over the
		// in-range colour.
		for (int index = 0; index < mWeekCount; index++) {
			int which = index%CELLS_PER_LINE;
        	float x = getCellX(index);
        	float y = getCellY(index);
        	String text = Integer.toString(index+1);
        	mPaint.getTextBounds(text, 0, text.length(), mBounds);
        	if (isStartIndex(index)) {
        		mPaint.setColor(mStartCellColor);
        	}else if (isEndIndex(index)) {
        		mPaint.setColor(mEndCellColor);
        	}else if (isCellSelected(index)) {
            	mPaint.setColor(mCellColorSelected);
            }else {
            	mPaint.setColor(mCellColor);
            }
        	// The last column stretches to the right padding edge, taking up the pixels left over
        	// by the integer cell width.
        	if (which == CELLS_PER_LINE-1) { 
        		canvas.drawRect(x, y, mWidth - getPaddingRight(), y + mCellHeight, mPaint);	
        	}else {
        		canvas.drawRect(x, y, x + mCellWidth, y + mCellHeight, mPaint);	
        	}
        	mPaint.setColor(mCellTextColor);
			// Centres the text bounds in the cell: the baseline sits half the text height below
			// the cell's middle.
			canvas.drawText(text, x+mCellWidth/2-mBounds.width()/2, y+ mCellHeight/2+mBounds.height()/2, mPaint); 
        }
	} 
	
	public void setOnStartEndChangedListener(OnStartEndChangedListener l) {
		mListener = l;
	}
	
	/**
	 * Each step adds one cell plus GAP: with 40 px cells, index 9 is column 2 at paddingLeft + 84
	 * and row 1 at paddingTop + mCellHeight + 2.
	 */
	protected float getCellX(int index) {
		int column = index%CELLS_PER_LINE;
		return getPaddingLeft() + (mCellWidth + GAP) * column;
	}
	
	protected float getCellY(int index) {
		int rol = index/CELLS_PER_LINE;
		return getPaddingTop() + (mCellHeight + GAP) * rol;
	}
	 
	protected boolean isCellSelected(int index) {
		if (mStartIndexSelected == INVALIDATE_CELL_INDEX && mEndIndexSelected == INVALIDATE_CELL_INDEX) {
			return false;
		}
		if (index<0) {
			return false;
		}
		// Example: start 3 and end 11 with step 2 mark 3, 5, 7, 9 and 11; cells between the ends
		// off the step keep the normal colour.
		if (index>=mStartIndexSelected && index<=mEndIndexSelected) {
			int intervalValue;
			switch (mInterval) {
			case Intervals.MEI_ZHOU:
				intervalValue = 1;
				break;
				
			// DAN_ZHOU and SHUANG_ZHOU share step 2; they differ only in the parity
			// adjustWeekStartEnd forces on the ends.
			case Intervals.DAN_ZHOU:
				intervalValue = 2;
				break;
				
			case Intervals.SHUANG_ZHOU:
				intervalValue = 2;
				break;

			case Intervals.SAN_ZHOU:
				intervalValue = 3;
				break;
			
			case Intervals.SHI_ZHOU:
				intervalValue = 4;
				break;
			
			case Intervals.WU_ZHOU:
				intervalValue = 5;
				break;
			
			default:
				intervalValue = 1;
				break;
			}
			if ((index - mStartIndexSelected)%intervalValue == 0) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	protected boolean isStartIndex(int index) {
		if (mStartIndexSelected == INVALIDATE_CELL_INDEX) {
			return false;
		}
		return mStartIndexSelected == index;
	}
	
	protected boolean isEndIndex(int index) {
		if (mEndIndexSelected == INVALIDATE_CELL_INDEX) {
			return false;
		}
		return mEndIndexSelected == index;
	}
	
	protected boolean isEven(int value) { 
		return (value&1) == 0;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		recalc();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes down, moves beyond the slop and up; returns false for moves inside the slop and
		// for any other action.
		boolean ret = true;
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mGestureDetector.onTouchEvent(event);
			break;
			
		case MotionEvent.ACTION_MOVE: 
			float x = event.getX();
			float y = event.getY();
			// Movement under the touch slop on both axes is ignored, so a small wobble still
			// counts as a tap.
			if (Math.abs(x - mDownX) < mScaledTouchSlop &&
					Math.abs(y - mDownY) < mScaledTouchSlop) {
				ret = false;
				break;
			}
			// A move the detector does not consume clears the range, rebuilds it from the pressed
			// cell to the current one, and notifies once more with the result.
			if (!mGestureDetector.onTouchEvent(event))
			{
				mStartIndexSelected = INVALIDATE_CELL_INDEX;
				mEndIndexSelected = INVALIDATE_CELL_INDEX;
				doMove(event);
				if (mListener != null) {
					mListener.onChanged(mStartIndexSelected, mEndIndexSelected);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			mGestureDetector.onTouchEvent(event);
			// Ends the drag so the next one takes a fresh pressed index.
			mDownIndex = INVALIDATE_CELL_INDEX;
			break;
			
		default:
			ret = false;
			break;
		}
		return ret;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    
    protected int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
        	// Seven minimum-width cells and six gaps: with a 32 px minimum that is 224 + 12 = 236
        	// plus padding.
        	result = MIN_CELL_WIDTH*CELLS_PER_LINE + GAP*(CELLS_PER_LINE-1) + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) { 
                result = Math.min(result, specSize);
            }
        }
        return result; 
    }
    
    protected int measureHeight(int heightMeasureSpec) {
        int result = 0; 
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) { 
            result = specSize; 
        } else { 
        	// One minimum-height row per line plus a gap between lines: 3 lines with a 48 px
        	// minimum give 144 + 4 = 148 plus padding.
        	result = mLineCount*MIN_CELL_HEIGHT + (mLineCount - 1)*GAP + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);                
            }
        } 
        return result;
    }
    
    /**
     * Works as a two-tap cycle: the first tap sets the start, the second the end, and a third
     * starts over. A second tap before the start swaps them, so start 5 then tap 2 gives start 2
     * and end 5; tapping the same cell twice gives a one-week range.
     */
    protected void doSingleTap(MotionEvent event) {
    	float x = event.getX();
        float y = event.getY();
        int selectedIndex = getSelectedCellIndex(x, y);
        // Taps on the empty cells after the last week select nothing.
        if (selectedIndex < 0 || selectedIndex >= mWeekCount) {
        	return;
        }
        if (mStartIndexSelected != INVALIDATE_CELL_INDEX &&
        		mEndIndexSelected != INVALIDATE_CELL_INDEX) {
        	mStartIndexSelected = INVALIDATE_CELL_INDEX;
        	mEndIndexSelected = INVALIDATE_CELL_INDEX;
        }
        if (mStartIndexSelected == INVALIDATE_CELL_INDEX) {
        	setStartWeek(selectedIndex);
        }else if (mEndIndexSelected == INVALIDATE_CELL_INDEX) {
    		if (selectedIndex < mStartIndexSelected) {
    			// End is set before start so the old start is not overwritten first.
    			setEndWeek(mStartIndexSelected);
    			setStartWeek(selectedIndex);
    		}else {
    			setEndWeek(selectedIndex);
    		}
        }
        
    }
    
    /**
     * Runs from onShowPress, so it fires only once a press is held briefly; a drag begun sooner
     * leaves mDownIndex unset.
     */
    protected void doDown(MotionEvent event) {
    	float x = event.getX();
        float y = event.getY();
        mDownIndex = getSelectedCellIndex(x, y);
        Log.d(TAG, "Down Index:"+mDownIndex);
    }
    
    protected void doMove(MotionEvent event) {
    	float x = event.getX();
        float y = event.getY();
        int currentIndex = getSelectedCellIndex(x, y);
        // With no recorded press, the first move point of the drag becomes the anchor.
        if (mDownIndex == INVALIDATE_CELL_INDEX) {
        	mDownIndex = currentIndex;
        }
        // Both ends are clamped to the last week: with 8 weeks, down 3 and current 10 become start
        // 3 and end 7.
        if (mDownIndex >= mWeekCount) {
        	mDownIndex = mWeekCount - 1;
        }
        if (currentIndex >= mWeekCount) {
        	currentIndex = mWeekCount - 1;
        }
        setStartWeek(Math.min(mDownIndex, currentIndex));
        setEndWeek(Math.max(mDownIndex, currentIndex));
    	Log.d(TAG, "Move Start Index:"+mStartIndexSelected + ";Move End Index:"+mEndIndexSelected);
    	invalidate();
    }
    
    /**
     * With 40 px by 48 px cells and the 2 px gap, x 130 and y 100 past padding give column 130 /
     * 42 = 3 and row 100 / 50 = 2, so index 2 * 7 + 3 = 17.
     */
    protected int getSelectedCellIndex(float x, float y) {
		float xStart = x - getPaddingLeft();
		float yStart = y - getPaddingTop();
		// The last column is drawn stretched to the right edge, so taps there stay in its column.
		int column = Math.min((int)(xStart/(mCellWidth + GAP)), CELLS_PER_LINE-1);
		int rol = (int)(yStart/(mCellHeight + GAP));
		return rol*CELLS_PER_LINE + column;
	}
    
    /**
     * Defaults come first so the view has colours without XML attributes; only the cell and text
     * colours can be overridden from attributes, and the TypedArray is recycled after reading.
     */
    protected void loadColor(Context context, AttributeSet attrs) {
    	mCellColor 			= DEFAULT_CELL_COLOR;  
		mCellColorSelected 	= DEFAULT_SELECTED_CELL_COLOR;
		mStartCellColor 	= 0xFF00FFFF;
		mEndCellColor 		= 0xFF00FF00;
		mCellTextColor 		= DEFAULT_CELL_TEXT_COLOR; 
		if (attrs == null || context == null) {
			return;
		}
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SelectWeekView);
		mCellColor 		    = arr.getColor(R.styleable.SelectWeekView_cellColor, DEFAULT_CELL_COLOR);
		mCellTextColor		= arr.getColor(R.styleable.SelectWeekView_cellTextColor, 0xFF000000);
		arr.recycle(); 
    }
    
    protected void init(Context context, AttributeSet attrs) {  
    	loadColor(context, attrs);
    	// getDimension returns pixels as a float; the cast truncates.
    	MIN_CELL_HEIGHT = (int)context.getResources().getDimension(R.dimen.min_cell_height);
    	MIN_CELL_WIDTH = (int)context.getResources().getDimension(R.dimen.min_cell_width);
    	mTextSize = (int)context.getResources().getDimension(R.dimen.select_week_text_size);
    	mPaint = new TextPaint();
		mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        mPaint.setAntiAlias(true); 
        mGestureDetector = new GestureDetector(context, new SelectWeekViewGestureDetector());
        // MEI_ZHOU maps to step 1, so every week in a range is marked.
        mInterval = Intervals.MEI_ZHOU;
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFocusable(true);
        requestFocus();
	}
	
	/**
	 * Example with 320 px width and no padding: (320 - 12) / 7 = 44 px cells; both sizes are then
	 * raised to the minimums from resources if smaller.
	 */
	protected void recalc() {
		if (mLineCount<=0) {
			mCellHeight = 0;
		}else {
			mCellHeight = (mHeight - GAP*(CELLS_PER_LINE-1) - getPaddingBottom() - getPaddingTop())/mLineCount;
		}
		mCellWidth = (mWidth - GAP*(CELLS_PER_LINE-1) -  getPaddingLeft() - getPaddingRight())/CELLS_PER_LINE; 	
		mCellWidth = Math.max(MIN_CELL_WIDTH, mCellWidth);
		mCellHeight = Math.max(MIN_CELL_HEIGHT, mCellHeight);
	} 
	
	/**
	 * Rows are ceil(weekCount / 7), so 20 weeks give 3 rows; recalc uses the current height, so
	 * cells resize without waiting for a new size.
	 */
	public void setWeekCount(int weekCount) {
		mWeekCount = weekCount;
		mLineCount = (int)Math.ceil((1.0*mWeekCount)/(double)CELLS_PER_LINE);
		recalc();
		invalidate();
	}
	
	public int getStartWeek() {
		return mStartIndexSelected;
	}
	
	public int getEndWeek() {
		return mEndIndexSelected;
	}
	
	/**
	 * Stores the index without range checks and notifies with the current end.
	 */
	public void setStartWeek(int startWeek) { 
		mStartIndexSelected = startWeek;
		if (mListener != null) {
			mListener.onChanged(mStartIndexSelected, mEndIndexSelected);
		}
		invalidate();
	}
	
	public void setEndWeek(int endWeek) { 
		// Clamps to the last week: with 20 weeks an end of 25 becomes 19.
		mEndIndexSelected = endWeek>=mWeekCount?mWeekCount-1:endWeek;
		if (mListener != null) {
			mListener.onChanged(mStartIndexSelected, mEndIndexSelected);
		}
		invalidate();
	}
	
	/**
	 * Moves existing ends onto the parity the mode needs: DAN_ZHOU with start 3 and end 9 in 20
	 * weeks gives start 4 and end 8.
	 */
	public void setInterval(int interval) {
		mInterval = interval;
		adjustWeekStartEnd();
		invalidate();
	}
	
	/**
	 * SHUANG_ZHOU moves both ends onto odd indexes, and DAN_ZHOU moves both ends onto even
	 * indexes; an unset index (-1) stays unset. Each setter call notifies the listener separately.
	 */
	protected void adjustWeekStartEnd() {
		if (mInterval==Intervals.SHUANG_ZHOU) {
			if (isEven(mStartIndexSelected)) {
				// index 0 has no odd index before it
				setStartWeek(mStartIndexSelected>0?mStartIndexSelected-1:1);
			}
			// For example, end 4 moves to 5.
			if (isEven(mEndIndexSelected)) {
				setEndWeek(mEndIndexSelected+1);
			}
			// setEndWeek keeps the end on the last week, which stays even when the count is odd
			if (isEven(mEndIndexSelected)) {
				setEndWeek(mEndIndexSelected-1);
			}
		}else if (mInterval==Intervals.DAN_ZHOU) {
			if (mStartIndexSelected!=INVALIDATE_CELL_INDEX && !isEven(mStartIndexSelected)) {
				// the last week has no even index after it
				setStartWeek(mStartIndexSelected+1<mWeekCount?mStartIndexSelected+1:mStartIndexSelected-1);
			}
			// For example, end 9 moves to 8.
			if (mEndIndexSelected!=INVALIDATE_CELL_INDEX && !isEven(mEndIndexSelected)) {
				setEndWeek(mEndIndexSelected-1);
			}
		}
	}
	
	/**
	 * onDown does nothing but return true; the pressed index is recorded in onShowPress instead.
	 */
	class SelectWeekViewGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			doSingleTap(ev);
			invalidate();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent ev) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			doDown(e);
		}
		
	}

	/**
	 * Required by PopupMenuWithArrow.OnMenuItemClickListener; menu clicks change nothing in this
	 * view.
	 */
	@Override
	public void onMenuItemClicked(String text, int id) {
		
	}
}
