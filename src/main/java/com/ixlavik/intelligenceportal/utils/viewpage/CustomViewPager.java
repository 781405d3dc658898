/*
 * A ViewPager whose page swiping is gated by one public flag: while pagingEnabled is false, both
 * touch entry points return false without calling ViewPager's handlers, so dragging never changes
 * pages; once it is true, events pass to ViewPager unchanged.
 */
package com.ixlavik.intelligenceportal.utils.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 带禁止滑动功能的ViewPager
 */
public class CustomViewPager extends ViewPager {
       
    public boolean pagingEnabled;  
       
    public CustomViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        
        // Paging starts off, so the pager ignores swipes until setPagingEnabled(true) is called.
        this.pagingEnabled = false;  
    }  
       
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
        if (this.pagingEnabled) {  
            return super.onInterceptTouchEvent(event);  
        }  
          
        return false;  
    }  
   
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        if (this.pagingEnabled) {  
            return super.onTouchEvent(event);  
        }  
           
        return false;  
    }  
       
    public void setPagingEnabled(boolean enabled) {  
        this.pagingEnabled = enabled;  
    }  
      
}
