/*
 * Reports the wheel's current selection index to its itemSelectedListener when run, and that field
 * must be non-null or run throws.
 */
package app.wheel.loop;

import com.zj.smartcity.zhijiang.views.wheelview.LoopView;

public final class SelectedItemNotifier implements Runnable {

    public final LoopView loopView;

    public SelectedItemNotifier(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        loopView.itemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
