/*
 * Eases the wheel offset by initialOffset in shrinking steps, one step per run: each step is a
 * tenth of what remains, truncated toward zero, but at least one toward the target.
 */
package app.wheel.loop;

import com.zj.smartcity.zhijiang.views.wheelview.LoopView;

/**
 * auto settle the item to center
 */
public final class SettleTask implements Runnable {

    public final LoopView loopView;
    public int initialOffset;
    public int remaining;
    public int step;

    public SettleTask(LoopView loopView, int startPosition) {
        this.loopView = loopView;
        this.initialOffset = startPosition;
        // Integer.MAX_VALUE marks that the first run has not yet loaded initialOffset.
        remaining = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        if (remaining == Integer.MAX_VALUE) {
            remaining = initialOffset;  /* 还需移动的动量 */
        }
        // With 25 remaining, the steps go 2, 2, 2, 1, 1 and so on until 0, and at 0 the run posts
        // 3000 instead of moving.
        step = (int) (remaining * 0.1F);
        if (step == 0) {
            if ((remaining < 0)) {
                step = -1;
            } else {
                step = 1;
            }
        }
        if (Math.abs(remaining) <= 0) {
            loopView.cancelScroll();
            // 3000: item selected
            loopView.handler.sendEmptyMessage(3000);
            return;
        }
        loopView.scrollOffsetY += step;  /* 最终归位到中间 */
        // 1000: redraw
        loopView.handler.sendEmptyMessage(1000);
        remaining -= step;
    }

}
