/*
 * Feeds fling gestures to the wheel: the vertical velocity goes to LoopView.startFling, and the
 * horizontal velocity is ignored.
 */
package app.wheel.loop;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zj.smartcity.zhijiang.views.wheelview.LoopView;

/**
 * listen to fling gesture
 */
public final class FlingListener extends GestureDetector.SimpleOnGestureListener {

    public final LoopView loopView;

    public FlingListener(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        /* 惯性滑动 */
        loopView.startFling(velocityY);
        // Returning true reports the fling as consumed.
        return true;
    }

}
