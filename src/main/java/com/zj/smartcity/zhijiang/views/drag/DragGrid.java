package com.zj.smartcity.zhijiang.views.drag;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.city.grid2.ModuleGridAdapter2;
import app.city.listener.PageListener;

/**
 * A grid whose cells can be reordered by dragging. A long press on a cell enters the adapter's
 * edit mode (ModuleGridAdapter2.refresh); where moving is allowed the pressed cell then follows
 * the finger, and each cell it passes over swaps places with it (ModuleGridAdapter2.moveItem, or
 * PageListener.onPageScrolled for other adapters). The grid watches the long press itself, since
 * its cells may be clickable and then keep the touch from the list's own long-press check.
 * Dragging is on unless the adapter turns it off (ModuleGridAdapter sets both flags).
 */
public class DragGrid extends GridView {
    public boolean canMove = true;
    public boolean dragable = true;
    public boolean dragging = false;
    public int dragPosition = AdapterView.INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float downX, downY;
    private int pressPosition = AdapterView.INVALID_POSITION;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag(pressPosition);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                removeCallbacks(longPress);
                pressPosition = pointToPosition((int) downX, (int) downY);
                if (pressPosition != AdapterView.INVALID_POSITION) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                    removeCallbacks(longPress);
                }
                break;
            default:
                removeCallbacks(longPress);
                boolean handled = super.dispatchTouchEvent(ev);
                stopDrag(); // an up right after the long press never reaches onTouchEvent
                return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** While dragging the grid takes the touch from the pressed cell (which then gets no click). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public boolean isDragging() {
        return dragging;
    }

    /** Long press on the cell at position: edit mode, and drag start where moving is allowed. */
    public boolean startDrag(int position) {
        if (!dragable || !isEnabled()) {
            return false;
        }
        try {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ModuleGridAdapter2) {
            ((ModuleGridAdapter2) adapter).refresh();
        }
        if (canMove) {
            dragging = true;
            dragPosition = position;
            if (adapter instanceof PageListener) {
                ((PageListener) adapter).onPageSelected(position);
            }
        }
        return true;
    }

    /** Moves the dragged cell onto position. */
    public void dragTo(int position) {
        if (!dragging || position == AdapterView.INVALID_POSITION || position == dragPosition
                || position >= getAdapter().getCount()) {
            return;
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof ModuleGridAdapter2) {
            if (position >= ((ModuleGridAdapter2) adapter).modules.size()) {
                return;
            }
            ((ModuleGridAdapter2) adapter).moveItem(dragPosition, position);
        } else if (adapter instanceof PageListener) {
            ((PageListener) adapter).onPageScrolled(dragPosition, position);
            ((PageListener) adapter).onPageSelected(position);
        }
        dragPosition = position;
    }

    /** Drops the dragged cell where it stands. */
    public void stopDrag() {
        if (dragging) {
            dragging = false;
            dragPosition = AdapterView.INVALID_POSITION;
            if (getAdapter() instanceof PageListener) {
                ((PageListener) getAdapter()).onPageSelected(-1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    dragTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    return true;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
