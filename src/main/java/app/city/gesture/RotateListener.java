package app.city.gesture;

/**
 * <p>文件描述： 图像旋转监听<p>
 */
public interface RotateListener
{
	/**
	 *    onRotate
	 * @param degree
	 *       旋转角度
	 * @param px
	 *       旋转支点x
	 * @param py
	 *       旋转支点y
	 */
	void onRotate(float degree, float px, float py);
}
