/*
 * A ViewPager that, while its onInterceptTouchEvent flag is set, turns vertical finger movement
 * into drag callbacks and consumes the touches instead of paging. The callbacks are onDragBegin,
 * then onDraging with the offset from the down point, then onDragEnd with the accumulated length
 * and the begin margin. While the flag is clear, events go to ViewPager and onTouchEvent returns
 * false. onInterceptTouchEvent clears the flag on every ACTION_DOWN and ACTION_UP, so callers have
 * to set it again within each gesture.
 */
package com.garvador.app.Ministudy.Tiiku.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private String tag = "EVENT";
    private String className = "MyViewPager:";

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * margin holds what onDragBegin returned and goes back in onDragEnd; length sums the per-move
	 * offsets.
	 */
	private int margin=0;
	private int length=0;
	 private int downY=0;
	  private int downX=0;
	  private int xLength=0;
	private boolean onInterceptTouchEvent = false;
	  public void setOnInterceptTouchEvent(boolean onInterceptTouchEvent) {
	    this.onInterceptTouchEvent = onInterceptTouchEvent;
	  }
	  public boolean getOnInterceptTouchEvent() {
	    return this.onInterceptTouchEvent;
	  }
	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	    // Starts a drag on the first move when none has begun, including when the flag was set
	    // after ACTION_DOWN; if onDragBegin returns 0, this runs again on every move.
	    if(margin==0&&event.getAction()==MotionEvent.ACTION_MOVE&&this.onInterceptTouchEvent){
	      length=0;
	      margin=onDragListener.onDragBegin();
	    }
	    if(event.getAction()==MotionEvent.ACTION_DOWN&&this.onInterceptTouchEvent){
	      downY=(int) event.getY();
	      margin=onDragListener.onDragBegin();
	    }
	    if(event.getAction()==MotionEvent.ACTION_MOVE){
	       
	         // dy is measured from downY, not from the previous event, so length adds up
	         // positions: with a down at 100 and moves to 110 and 120, length becomes 10 + 20 =
	         // 30.
	         int dy=(int) event.getY()-downY;
	         length+=dy;
	          
	         if(dy!=0&&this.onInterceptTouchEvent){
	           onDragListener.onDraging(dy);
	         }
	    }
	    if((event.getAction()==MotionEvent.ACTION_UP||
	        event.getAction()==MotionEvent.ACTION_CANCEL)&&this.onInterceptTouchEvent){
	      onDragListener.onDragEnd(length,margin);
	      
	      // Clearing margin lets the next move or down begin a fresh drag.
	      margin=0;
	    }    
	    // With the flag clear, the pager still pages, but false is returned to the caller.
	    if(!this.getOnInterceptTouchEvent()){
	      super.onTouchEvent(event);
	      return false;
	    }else{
	      return true;
	    }
	  }
	  
	  
	  
	  
	  @Override
	  public final boolean onInterceptTouchEvent(MotionEvent ev) {
		String fuction="onInterceptTouchEvent:";
	    switch(ev.getAction()){
	         case MotionEvent.ACTION_DOWN:
	           Log.d(tag, className + fuction + "ACTION_DOWN:"+ev.getY());
	           downY=(int) ev.getY();
	           downX=(int)ev.getX();
	           this.onInterceptTouchEvent = false;
	           break;
	         case MotionEvent.ACTION_MOVE:
	           Log.d(tag, className + fuction + "ACTION_MOVE:"+ev.getY());
	           break;
	         case MotionEvent.ACTION_UP:
	           Log.d(tag, className + fuction + "ACTION_UP:"+ev.getY());
	           this.onInterceptTouchEvent = false;
	           break;
	       }
	    boolean result = false;
	    // With the flag set, the superclass still sees the event so its own state stays current,
	    // but interception is forced to true.
	    if (this.onInterceptTouchEvent) {
	      super.onInterceptTouchEvent(ev);
	      result = true;
	    }else{
	      result =super.onInterceptTouchEvent(ev); 
	    }
	    return result;

	  }
	  
	  
	  
	  /**
	   * A default whose onDragBegin returns 0, so drag handling works before any listener is set.
	   */
	  private OnDragListener onDragListener =new OnDragListener() {
	         @Override
	         public void onDraging(int length) {
	           
	         }
	         @Override
	         public int onDragBegin() {
	           return 0;
	         }
	         @Override
	         public boolean onDragEnd(int length, int margin) {
	           return false;
	         }
	     };
	  public void setOnDragListener(OnDragListener onDragListener){
	    this.onDragListener =onDragListener;
	  }
	  public interface OnDragListener{
	     public abstract int onDragBegin();
	     public abstract void onDraging(int length);
	     public abstract boolean onDragEnd(int length,int margin);
	  }
}
