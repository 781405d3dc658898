/*
 * Dispatches wheel messages by code: 1000 redraws, 2000 starts a fling-type smooth scroll and 3000
 * notifies the selection, the same codes ScrollTask and SettleTask send through loopView.handler.
 */
package app.wheel.loop;

import android.os.Handler;
import android.os.Message;

import com.zj.smartcity.zhijiang.views.wheelview.LoopView;

/**
 * redraw wheel, smooth scroll and item selected messages
 */
public final class RedrawHandler extends Handler {

    public final LoopView loopView;

    public RedrawHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Codes other than these three do nothing.
        switch (msg.what) {
            // redraw
            case 1000:
                loopView.invalidate();
                break;

            // smooth scroll after fling
            case 2000:
                loopView.smoothScroll(LoopView.ScrollAction.FLING);
                break;

            // item selected
            case 3000:
                loopView.notifyItemSelected();
                break;
        }
    }

}
