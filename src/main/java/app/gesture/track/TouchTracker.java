/*
 * Tracks touch input for a drawing view. One-finger down, move and up events each become a press
 * point mapped through the inverse of matrix. Two-finger events are converted to board coordinates
 * with ViewConfig and kept, so that a center, a finger span and a pivot can be derived from the
 * previous sample. A value of -1 marks an unset coordinate.
 */
package app.gesture.track;

import android.graphics.Matrix;
import android.view.MotionEvent;

// 可直接获取压触动作的触点
// 可分割出点击、移动、多指
public class TouchTracker {
    /**
     * Set by the first constructor call or by getInstance; later constructor calls leave it
     * unchanged.
     */
    public static TouchTracker instance = null;
    public float downX = -1f;
    public float downY = -1f;

	public float upX = -1f;
	public float upY = -1f;

	// 点击
	public float pressX = -1f;
	public float pressY = -1f;

	// 多点触控最后按下的点
	public int lastX0;
	public int lastY0;
	public int lastX1;
	public int lastY1;

	/**
	 * 按下的手指数量
	 */
	public int pointerCount = 0;

	// 压触事件
	public boolean dragging;

	public Matrix matrix;
	public int pivot;
	public int span;
	public int centerX;
	public int centerY;
	public int action;

    public TouchTracker() {
        if (instance == null)
            instance = this;
    }

    public static TouchTracker getInstance() {
        if (instance == null) {
            instance = new TouchTracker();
        }
        return instance;
    }

    public boolean handleTouch(MotionEvent event) {
		pointerCount = event.getPointerCount();
		// A single finger clears the multi-touch state; three or more fingers clear it and report
		// the event as handled.
		if (pointerCount == 1) {
			// 多点触控重置
			resetPointers();
			action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				downX = event.getX();
				System.out.println("ACTION_DOWN"+downX);
				downY = event.getY();
				recordPress();//轻点操作
				return true;
			}

			if (action == MotionEvent.ACTION_MOVE) {
				downX = event.getX();
				downY = event.getY();
				recordPress();//滑动操作
				return true;
			}
			if (action == MotionEvent.ACTION_UP) {
				upX = event.getX();
				upY = event.getY();
				recordPress();//轻点操作
				if (dragging) {
					dragging = false;
				}
				return true;
			}
			// Other single-finger actions, such as a cancel, are not consumed.
			return false;

		} else if (pointerCount == 2) {
			return handleMultiTouch(event);
		} else {
			resetPointers();
		}

        return true;
    }

	public final boolean handleMultiTouch(MotionEvent event) {
		// capture touch points
		// 把屏幕坐标转换为板书坐标点
		int x0 = (int) (event.getX(0) / ViewConfig.scaleX - ViewConfig.offsetX);
		int y0 = (int) (event.getY(0) / ViewConfig.scaleY - ViewConfig.textSize);
		int x1 = (int) (event.getX(1) / ViewConfig.scaleX - ViewConfig.offsetX);
		int y1 = (int) (event.getY(1) / ViewConfig.scaleY - ViewConfig.textSize);

		int centerX = (x0 + x1) / 2;
		int centerY = (y0 + y1) / 2;
		int deltaY = y1 - y0;
		int deltaX = x1 - x0;

		// calculate the distance between finger
		Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        // Center and span use the previous sample. Right after a reset all the last values are -1,
        // which gives a center of -1 and a span of 0.
        this.centerX = (lastX1 + lastX0) / 2;
        this.centerY = (lastY1 + lastY0) / 2;
		span = (int) Math.sqrt((lastX1 - lastX0) * (lastX1 - lastX0) + (lastY1 - lastY0) * (lastY1 - lastY0));

		int pivot = this.centerX;
        // The pivot is fixed on the second sample after a reset and is kept until resetPointers
        // clears it.
        if(lastX0!=-1 && this.pivot == -1){
            this.pivot = pivot;
        }

		// record the previous points' position for calculation
		lastX0 = x0;
		lastY0 = y0;
		lastX1 = x1;
		lastY1 = y1;
		return false;
	}
    
    public final void resetPointers() {
        pivot = -1;
        lastX0 = -1;
        lastY0 = -1;
        lastX1 = -1;
        lastY1 = -1;
	}

	/**
     * 记录压触事件
     */
    public void recordPress() {
        float[] points = mapToImage(downX, downY);
        downX = points[0];
        downY = points[1];
        float[] points2 = mapToImage(upX, upY);
        float mappedUpX = points2[0];
        float mappedUpY = points2[1];

        // An up point wins over a down point, and the check uses the unmapped up values.
        if (upX != -1f || upY != -1f) {
            pressX = mappedUpX;
            pressY = mappedUpY;
        } else {
            pressX = downX;
            pressY = downY;
        }

		System.out.println("---press----"+"x:"+pressX+"y:"+pressY);
        // Clearing both points means each press comes from one event only.
        downX = -1f;
        downY = -1f;
        upX = -1f;
        upY = -1f;
    }

    /**
     * 把屏幕的坐标点/触点转换为板书的坐标点/触点<br>
     */

	public final float[] mapToImage(float x, float y) {
		float[] points = { x, y };
		// With no matrix, or one that cannot be inverted, the point comes back unchanged.
		if (matrix != null) {
			Matrix imgMatrix = new Matrix();
			// 返回一个矩阵等于当前矩阵的逆矩阵。只有当矩阵是可逆的，返回true。
			if (matrix.invert(imgMatrix)) {
				imgMatrix.mapPoints(points);
			}
		}
		return points;
	}
}
