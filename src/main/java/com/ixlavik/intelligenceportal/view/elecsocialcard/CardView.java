/*
 * A plain View that hands drawing to a pluggable GestureListener. While a listener is set, draw
 * gives it the canvas and the size inside the padding, and attaching to a window reports that size
 * to it. Every touch goes to the shared TouchTracker and then resets the listener. Without a
 * listener the view draws normally.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.gesture.GestureListener;
import app.gesture.track.TouchTracker;

public class CardView extends View {
	public GestureListener socialCard;

	public CardView(Context context) {
		super(context);
	}

	public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(GestureListener.Callback callback){
		if(null!=socialCard){
			socialCard.setCallback(callback);
			// the callback is handed to the set card
		}
	}
	
	
	public GestureListener getmSocialCard() {
		return socialCard;
	}

	public void setmSocialCard(GestureListener mSocialCard) {
		this.socialCard = mSocialCard;
	}
	@Override
	public void onAttachedToWindow() {
		if(null!=socialCard){
			// The size is measured inside the padding: a view 400 wide with 16 padding on each
			// side reports 368.
			socialCard.onSizeChanged(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
			super.onAttachedToWindow();
		}else{
			super.onAttachedToWindow();
		}
	};

	public void setSocialCard(GestureListener coverCard)
	{
		this.socialCard = coverCard;
		this.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if(null!=socialCard){
			// With a listener set, super.draw is not called, so the view's own background is not
			// drawn and the listener's onDraw produces all that appears.
			socialCard.onDraw(canvas, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		}else{
			System.out.println("---initCanvas---------drawCard-----");
			super.draw(canvas);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TouchTracker.getInstance().handleTouch(event);
		if(null!=socialCard){
			socialCard.reset();
		}
		// Returning true consumes every event, so the view keeps getting the rest of a gesture
		// after ACTION_DOWN.
		return true;
	}
}
