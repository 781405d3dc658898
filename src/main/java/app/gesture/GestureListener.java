/*
 * Declares a gesture listener: an empty Callback interface, plus hooks to set it, react to a new
 * view size, draw on a canvas and reset.
 */
package app.gesture;

import android.graphics.Canvas;

/**
 * 手势监听器
 */
public class GestureListener {

	public interface Callback {
	}

	/**
	 * 设置用来回调的事件触发接口
	 * @param callback 回调事件
	 */
	public void setCallback(Callback callback) {
		throw null;
	}

	/**
	 * 更新视图大小
	 */
	public void onSizeChanged(int w, int h) {
		throw null;
	}

	/**
	 * 勾画画布
	 */
	public void onDraw(Canvas canvas, int originalScale, int textSize) {
		throw null;
	}

	/**
	 * 重置手势动作状态
	 */
	public void reset() {
		throw null;
	}
}
