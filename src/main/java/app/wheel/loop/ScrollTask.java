/*
 * Each run is one tick of a fling on the wheel, and state carries over between ticks of the same
 * instance. A tick shifts scrollOffsetY by a hundredth of the velocity and then decays the
 * velocity by 20 toward zero. Once the speed is 20 or below, the tick ends the fling and posts
 * 2000 instead of moving.
 */
package app.wheel.loop;

import com.zj.smartcity.zhijiang.views.wheelview.LoopView;

/**
 * 惯性滑动
 */
public final class ScrollTask implements Runnable {

    public final LoopView loopView;
    public final float initialVelocity;
    /**
     * Integer.MAX_VALUE marks that the first tick has not yet loaded and clamped initialVelocity.
     */
    public float velocity = Integer.MAX_VALUE;

    public ScrollTask(LoopView loopView, float velocityY) {
        this.loopView = loopView;
        this.initialVelocity = velocityY;
    }

    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            // Clamps to plus or minus 2000, so -3500 becomes -2000.
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    velocity = 2000F;
                } else {
                    velocity = -2000F;
                }
            } else {
                velocity = initialVelocity;
            }
        }
        /* 惯性滑动处理 */
        if (!(Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F)) {
            // A velocity of 2000 moves the offset by 20 this tick, and anything under 100
            // truncates to a step of 0.
            int distance = (int) (velocity * 10F / 1000F);
            loopView.scrollOffsetY -= distance;
            if (!loopView.loopEnabled) {
                float itemHeight = loopView.spacingFactor * loopView.textHeight;
                int top = (int) (-loopView.initialPosition * itemHeight);
                int bottom = (int) ((loopView.items.size() - 1 - loopView.initialPosition) * itemHeight);
                // Without looping, reaching an end pins the offset there and sets a speed of 40
                // pointing back, which decays to 20 below, so the next tick ends the fling.
                if (loopView.scrollOffsetY <= top) {
                    velocity = 40F;
                    loopView.scrollOffsetY = top;
                } else if (loopView.scrollOffsetY >= bottom) {
                    loopView.scrollOffsetY = bottom;
                    velocity = -40F;
                }
            }
            if (velocity < 0.0F) {
                velocity += 20F;
            } else {
                velocity -= 20F;
            }
            // 1000: redraw
            loopView.handler.sendEmptyMessage(1000);
        } else {
            loopView.cancelScroll();
            loopView.handler.sendEmptyMessage(2000); /* 惯性滑动结束,平滑滚动 */
        }
    }

}
