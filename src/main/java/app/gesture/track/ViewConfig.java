/*
 * Static view settings that TouchTracker reads to convert screen touches: text size, horizontal
 * offset, and x and y scale.
 */
package app.gesture.track;

import android.graphics.Paint;

/**
 * 记录视图层相关配置
 * 
 */
public class ViewConfig {

	/**
	 * 板书文字大小
	 */
	public static float textSize = 36;
	public static float offsetX;
	/**
	 * 板书文本view缩放比例
	 */
	public static float scaleX = 1;
	public static float scaleY = 1;

	static {
		new Paint();
	}
}
