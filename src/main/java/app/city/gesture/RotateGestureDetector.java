/*
 * Turns multi-touch events into rotation steps: it tracks the slope of the line through two
 * pointers, converts each change in that slope's angle to degrees, and reports it to the listener
 * with the pointers' midpoint as pivot. prevAngle carries the baseline between events, so pointer
 * down and up events must reach onTouchEvent along with the moves.
 */
package app.city.gesture;

import android.view.MotionEvent;

/**
 * <p>文件描述： 图像旋转手势<p>
 */
public class RotateGestureDetector
{
	public float curAngle;
	public float prevAngle;
	public float firstX;
	public float firstY;
	public float secondX;
	public float secondY;
	public RotateListener rotateListener;

	public RotateGestureDetector(RotateListener rotateListener)
	{
		this.rotateListener = rotateListener;
	}

	public final float calcSlope(MotionEvent event){
		firstX = event.getX(0);
		firstY = event.getY(0);
		secondX = event.getX(1);
		secondY = event.getY(1);
		return (secondY - firstY) / (secondX - firstX );
	}

	/**
	 * Leaves out the lifting pointer: skip 0 uses pointers 1 and 2, skip 1 uses 0 and 2, and skip
	 * 2 or higher uses 0 and 1.
	 */
	private float calcSlopeWithout(MotionEvent event, int skip){
		int a = skip == 0 ? 1 : 0;
		int b = skip <= 1 ? 2 : 1;
		firstX = event.getX(a);
		firstY = event.getY(a);
		secondX = event.getX(b);
		secondY = event.getY(b);
		return (secondY - firstY) / (secondX - firstX );
	}
	public void onTouchEvent(MotionEvent event){
		switch (event.getActionMasked()){
		// When exactly two pointers are down, or a finger lifts while more remain, the baseline is
		// reset, so adding or lifting a finger does not count as a rotation.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			if(event.getPointerCount() == 2){
				prevAngle = calcSlope(event);
			} else if(event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() > 2){
				prevAngle = calcSlopeWithout(event, event.getActionIndex());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(event.getPointerCount() > 1){
				curAngle = calcSlope(event);
				double prevRotate = Math.toDegrees(Math.atan(prevAngle));
				double currRotate = Math.toDegrees(Math.atan(curAngle));
				double degree = currRotate - prevRotate;
				// atan keeps each angle within -90 to 90, so a line passing vertical jumps, e.g.
				// 89 to -89 gives -178; such steps are dropped, though the baseline below still
				// moves.
				if(Math.abs(degree)<=120){
					rotateListener.onRotate((float) degree, (firstX + secondX)/2, (firstY + secondY)/2);
				}
				prevAngle = curAngle;
			}
			break;
		}
	}

}
