/*
 * Treats a click as a repeat when it comes 0 to 500 ms after the last accepted one, keeping that
 * time in one static field shared by all callers.
 */
package app.util;

public class ClickDebouncer {
	 // 两次点击按钮之间的点击间隔不能少于500毫秒  
	
	public static long lastClickTime;

	/**
	 * 判断是否为500毫秒内的重复点击，重复点击时不更新上次点击时间
	 * 
	 * @return
	 */
	public static boolean isRapidClick() {  

		boolean flag = false;
	    long currentTime = System.currentTimeMillis();  
	    // Repeats do not move lastClickTime: after a click accepted at 1000, clicks at 1300 and
	    // 1600 give true and then false. A negative gap, from a clock set back, counts as
	    // accepted.
	    if ((currentTime - lastClickTime >= 0) && (currentTime - lastClickTime <= 500)) {              
	        flag = true;  
	    } else {
	        lastClickTime = currentTime;  
	    }
	    return flag;  
	}  
}
