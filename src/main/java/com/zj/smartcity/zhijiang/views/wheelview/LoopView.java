/*
 * Draws a vertical wheel of strings whose centred row is the selection, all positioned by one
 * pixel offset, scrollOffsetY, counted from initialPosition. A drag changes the offset directly in
 * onTouchEvent. The GestureDetector, built with FlingListener, sees each event first. Other
 * actions it does not consume, such as a release, go to smoothScroll, which snaps the offset to
 * the nearest row. Fling and snap run as tasks every 10 ms on one single-thread executor, with
 * future holding the running one; startFling and smoothScroll both cancel it before scheduling
 * anew. The executor is shut down on detach and rebuilt on attach.
 */
package com.zj.smartcity.zhijiang.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.wheel.loop.FlingListener;
import app.wheel.loop.ItemSelectedListener;
import app.wheel.loop.RedrawHandler;
import app.wheel.loop.ScrollTask;
import app.wheel.loop.SelectedItemNotifier;
import app.wheel.loop.SettleTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Wheel picker: the item at the centre line is the selection. scrollOffsetY moves the wheel in
 * pixels from initialPosition; ScrollTask (fling) and SettleTask (snap to an item) change it and
 * report to handler (1000 redraw, 2000 settle after fling, 3000 selected).
 */
public class LoopView extends View {

    public enum ScrollAction {
        CLICK, FLING, DAGGLE
    }

    /**
     * Measured height is seven rows. onDraw paints rows k = -4..4 (7 / 2 = 3, plus one on each
     * side), so rows partly scrolled in at the edges still appear.
     */
    public static final int VISIBLE_ITEMS = 7;

    /**
     * Pixels the wheel has moved; a positive value shows later items. It is an int, so drags and
     * snaps move it in whole pixels.
     */
    public int scrollOffsetY = 0;
    /**
     * When true, indices wrap modulo the item count. When false, dragging, drawing and the
     * selection are kept within the list.
     */
    public boolean loopEnabled = false;
    public float spacingFactor = 2.0F;
    public int textHeight;
    public int initialPosition = 0;
    public List<String> items = new ArrayList<>();
    public Handler handler;
    public ItemSelectedListener itemSelectedListener;
    public String last = "";

    public Paint centerPaint;
    public Paint outerPaint;
    public Paint linePaint;
    public GestureDetector gestureDetector;
    /**
     * One thread, so a fling and a snap never run at once. A shut-down executor accepts no new
     * tasks, which is why onAttachedToWindow replaces it.
     */
    public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> future;
    public float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(0xff313131);
        centerPaint.setTextSize(18 * density);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(0xffafafaf);
        outerPaint.setTextSize(16 * density);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(0xffc5c5c5);
        Rect rect = new Rect();
        // Text height is measured once from the centre paint's bounds of a sample string; the
        // smaller outer paint shares the same row height.
        centerPaint.getTextBounds("星期0km", 0, 5, rect);
        textHeight = rect.height();
        handler = new RedrawHandler(this);
        gestureDetector = new GestureDetector(context, new FlingListener(this));
        // Without long-press detection, a finger held still keeps producing scroll events instead
        // of ending as a long press.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public float itemHeight() {
        return spacingFactor * textHeight;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        scrollOffsetY = 0;
        invalidate();
    }

    public void setInitPosition(int position) {
        initialPosition = position;
        scrollOffsetY = 0;
        invalidate();
    }

    /** Unit shown after each item, e.g. "km". */
    public void setLast(String last) {
        this.last = last == null ? "" : last;
    }

    public void setListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setNotLoop() {
        loopEnabled = false;
    }

    public int getSelectedItem() {
        if (items.isEmpty()) return 0;
        // Example with initialPosition 2 and row height 60: offset 100 gives round(1.67) = 2, so
        // index 4; offset -130 gives round(-2.17) = -2, so index 0. When looping, index -1 among 5
        // items gives -1 % 5 = -1, plus 5 = 4.
        int index = initialPosition + Math.round(scrollOffsetY / itemHeight());
        if (loopEnabled) {
            index %= items.size();
            if (index < 0) index += items.size();
        } else {
            index = Math.max(0, Math.min(items.size() - 1, index));
        }
        return index;
    }

    public void startFling(float velocityY) {
        cancelScroll();
        future = executor.scheduleWithFixedDelay(new ScrollTask(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
    }

    public void smoothScroll(ScrollAction action) {
        cancelScroll();
        // A fling's last "settle" message (2000) can arrive after onDetachedFromWindow shut the
        // executor down.
        if (executor.isShutdown()) {
            return;
        }
        float h = itemHeight();
        // The remainder is taken twice so it lies in [0, h) for negative offsets too. With h = 60:
        // offset 100 leaves 40, past half, so +20 ends at 120. Offset -130 gives -10, then 50, so
        // +10 ends at -120. Offset 70 leaves 10, so -10 ends at 60.
        int rest = (int) ((scrollOffsetY % h + h) % h);
        int offset = rest > h / 2 ? (int) (h - rest) : -rest;
        future = executor.scheduleWithFixedDelay(new SettleTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    public void cancelScroll() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    public void notifyItemSelected() {
        if (itemSelectedListener != null) {
            // Posted 200 ms later on the view's thread; nothing is posted while no listener is
            // set.
            postDelayed(new SelectedItemNotifier(this), 200L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The running task is cancelled before shutdownNow, so no fling or snap keeps moving the
        // offset of a view that has left the window.
        cancelScroll();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float h = itemHeight();
        float centerY = getHeight() / 2F;
        // step is the number of whole rows scrolled; floor rounds negative offsets down. shift is
        // the leftover, in [0, h). Example with h = 60: offset 130 gives step 2 and shift 10, so
        // item initialPosition + 2 is drawn 10 px above centre. Offset -130 gives step -3 and
        // shift 50.
        int step = (int) Math.floor(scrollOffsetY / h);
        float shift = scrollOffsetY - step * h;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = initialPosition + step + k;
            if (loopEnabled) {
                index %= items.size();
                if (index < 0) index += items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + k * h - shift;
            Paint paint = Math.abs(y - centerY) < h / 2 ? centerPaint : outerPaint;
            canvas.drawText(items.get(index) + last, getWidth() / 2F, y + textHeight / 2F, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event as handled, the drag and snap code below is skipped,
        // so a handled release does not also start a snap.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelScroll();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up, which raises the offset and brings
                // later items in. The int cast drops the fraction of each move.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                scrollOffsetY += (int) dy;
                if (!loopEnabled) {
                    float h = itemHeight();
                    // Keeps the offset between the first and last item. Example: 10 items,
                    // initialPosition 2 and h = 60 allow -120 to 420.
                    scrollOffsetY = (int) Math.max(-initialPosition * h,
                            Math.min((items.size() - 1 - initialPosition) * h, scrollOffsetY));
                }
                invalidate();
                break;
            default:
                smoothScroll(ScrollAction.DAGGLE);
                break;
        }
        return true;
    }
}
