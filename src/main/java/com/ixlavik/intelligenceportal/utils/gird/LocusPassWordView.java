package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.util.prefs.DictionaryPrefs;

/**
 * 3x3 gesture pad. A drawn pattern is reported as the comma-separated indices (0-8, row by row) of
 * the cells touched, in order; verifyPassword compares a pattern with the stored gesture
 * (DictionaryPrefs default "user_gestureCipher", the store SetGirdPasswordActivity writes).
 */
public class LocusPassWordView extends View {
	public interface OnCompleteListener {
		void onComplete(String password);
	}

	public OnCompleteListener listener;
	public final List<Integer> selected = new ArrayList<Integer>();
	public boolean modeSet;
	public boolean notify;
	public boolean error;
	public float touchX = -1, touchY = -1;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LocusPassWordView(Context context) {
		super(context);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	/** Set/modify mode (SetGirdPasswordActivity); the pad looks the same. */
	public void setMode(boolean modeSet) {
		this.modeSet = modeSet;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public boolean verifyPassword(String password) {
		String stored = DictionaryPrefs.getInstance(getContext()).getDefault("user_gestureCipher");
		boolean ok = stored != null && stored.length() > 0 && stored.equals(password);
		error = !ok;
		invalidate();
		return ok;
	}

	/** Clears a wrong pattern. */
	public void clearPassword() {
		reset();
	}

	public void reset() {
		selected.clear();
		error = false;
		touchX = touchY = -1;
		invalidate();
	}

	public float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	public int cellAt(float x, float y) {
		float c = cell();
		if (c <= 0) {
			return -1;
		}
		int col = (int) (x / c), row = (int) (y / c);
		if (col < 0 || col > 2 || row < 0 || row > 2) {
			return -1;
		}
		float cx = (col + 0.5f) * c, cy = (row + 0.5f) * c;
		// Only the inner part of a cell counts, so a line can pass between cells.
		if (Math.hypot(x - cx, y - cy) > c * 0.35f) {
			return -1;
		}
		return row * 3 + col;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			reset();
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			touchY = event.getY();
			int index = cellAt(touchX, touchY);
			if (index >= 0 && !selected.contains(index)) {
				selected.add(index);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			touchX = touchY = -1;
			invalidate();
			if (!selected.isEmpty() && listener != null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < selected.size(); i++) {
					if (i > 0) {
						sb.append(',');
					}
					sb.append(selected.get(i));
				}
				listener.onComplete(sb.toString());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : w);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float c = cell();
		int active = error ? Color.parseColor("#FFE53935") : Color.parseColor("#FF1E72FF");
		paint.setStrokeWidth(c * 0.04f);
		for (int i = 1; i < selected.size(); i++) {
			paint.setColor(active);
			canvas.drawLine(cx(selected.get(i - 1)), cy(selected.get(i - 1)), cx(selected.get(i)), cy(selected.get(i)), paint);
		}
		if (!selected.isEmpty() && touchX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(cx(last), cy(last), touchX, touchY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setStyle(selected.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(selected.contains(i) ? active : Color.parseColor("#FFB2B2B2"));
			canvas.drawCircle(cx(i), cy(i), c * 0.25f, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}

	public float cx(int index) {
		return (index % 3 + 0.5f) * cell();
	}

	public float cy(int index) {
		return (index / 3 + 0.5f) * cell();
	}
}
