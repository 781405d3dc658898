package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.prefs.DictionaryPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 gesture lock. The finger joins points (numbered 0..8 row by row); on release the pattern
 * goes to the OnCompleteListener as the point numbers joined by commas, e.g. "0,1,2,5,8".
 */
public class LocusPassWordView extends View {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    public OnCompleteListener onCompleteListener;
    public boolean mode = false;
    public boolean notify = false;
    public final List<Integer> selected = new ArrayList<Integer>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY;
    private boolean drawing;

    public LocusPassWordView(Context context) {
        this(context, null);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.parseColor("#1E72FF"));
        linePaint.setColor(Color.parseColor("#1E72FF"));
        linePaint.setStrokeWidth(6);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /** true: an existing pattern is being changed. */
    public void setMode(boolean mode) {
        this.mode = mode;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    /** Clears the drawn pattern. */
    public void reset() {
        selected.clear();
        drawing = false;
        invalidate();
    }

    public void clearPassword() {
        reset();
    }

    /** Compares with the pattern stored when it was set ("user_gestureCipher"). */
    public boolean verifyPassword(String password) {
        String stored = DictionaryPrefs.getInstance(getContext()).getDefault("user_gestureCipher");
        return password != null && password.equals(stored);
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3F;
    }

    private float cx(int i) {
        return (getWidth() - cell() * 3) / 2 + cell() * (i % 3 + 0.5F);
    }

    private float cy(int i) {
        return (getHeight() - cell() * 3) / 2 + cell() * (i / 3 + 0.5F);
    }

    private int pointAt(float x, float y) {
        float r = cell() / 3;
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - cx(i), y - cy(i)) < r) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = cell() / 8;
        for (int i = 0; i < 9; i++) {
            pointPaint.setStyle(selected.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx(i), cy(i), r, pointPaint);
        }
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(cx(selected.get(i - 1)), cy(selected.get(i - 1)), cx(selected.get(i)), cy(selected.get(i)), linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(cx(last), cy(last), touchX, touchY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                drawing = true;
            case MotionEvent.ACTION_MOVE:
                int p = pointAt(touchX, touchY);
                if (p >= 0 && !selected.contains(p)) {
                    selected.add(p);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!selected.isEmpty() && onCompleteListener != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selected.size(); i++) {
                        if (i > 0) {
                            sb.append(",");
                        }
                        sb.append(selected.get(i));
                    }
                    onCompleteListener.onComplete(sb.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
