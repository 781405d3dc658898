/*
 * Shows a popup number pad in place of the system keyboard for bound EditTexts. bindEditText hooks
 * focus: a field gaining focus while the pad is enabled becomes the target and opens the pad, and
 * the target losing focus closes it. Each key press edits the target's text at its selection, and
 * setKeyboardEnabled switches every bound field between this pad and the system keyboard.
 */
package app.widget.keyboard.custom;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Number keyboard for ID, phone and card numbers (digits, "X", delete, done) shown at the bottom
 * of the screen in place of the system keyboard while it is enabled.
 */
public class KeyboardHelper {
	/**
	 * Laid out row by row in three columns: 1 2 3, 4 5 6, 7 8 9, X 0 删除, then 完成 alone on a fifth
	 * row.
	 */
	public static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", "删除"};
	public final Activity activity;
	public final List<EditText> editTexts = new ArrayList<EditText>();
	/**
	 * Read when a field is bound, so fields bound after a change follow the current setting.
	 */
	public boolean enabled = true;
	/**
	 * The field key presses edit; it keeps its value after the pad closes until another field
	 * gains focus.
	 */
	public EditText target;
	public PopupWindow popup;

	public KeyboardHelper(Activity activity) {
		this.activity = activity;
	}

	public void bindEditText(final EditText editText) {
		editTexts.add(editText);
		// The system keyboard is suppressed only while the pad is enabled.
		editText.setShowSoftInputOnFocus(!enabled);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && enabled) {
					showKeyboard(editText);
				} else if (!hasFocus && target == editText) {
					// Focus moving between two bound fields closes the pad here, and the new
					// field's focus gain opens it again.
					hideKeyboard(false);
				}
			}
		});
	}

	public void setKeyboardEnabled(boolean enabled) {
		this.enabled = enabled;
		for (EditText editText : editTexts) {
			editText.setShowSoftInputOnFocus(!enabled);
		}
		if (!enabled) {
			hideKeyboard(false);
		}
	}

	public void setShowEnabled(boolean enabled) {
		setKeyboardEnabled(enabled);
	}

	public void showKeyboard(EditText editText) {
		if (!enabled || activity.isFinishing()) {
			return;
		}
		target = editText;
		// The key view is built once and reused for every field.
		if (popup == null) {
			popup = new PopupWindow(buildKeys(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (!popup.isShowing()) {
			View root = activity.getWindow().getDecorView();
			// No window token means the activity window is not attached yet; the pad then stays
			// closed until the next focus gain.
			if (root.getWindowToken() != null) {
				popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/** Closes the keyboard; with clearFocus the bound field loses focus too. */
	public void hideKeyboard(boolean clearFocus) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		if (clearFocus && target != null) {
			target.clearFocus();
		}
	}

	public View buildKeys() {
		GridLayout grid = new GridLayout(activity);
		grid.setColumnCount(3);
		grid.setBackgroundColor(Color.parseColor("#FFE0E3E8"));
		// Each key is a third of the screen width, e.g. 360 px on a 1080 px display.
		int width = activity.getResources().getDisplayMetrics().widthPixels / 3;
		for (final String key : KEYS) {
			Button button = new Button(activity);
			button.setText(key);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					press(key);
				}
			});
			grid.addView(button, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Button done = new Button(activity);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(true);
			}
		});
		grid.addView(done, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return grid;
	}

	public void press(String key) {
		if (target == null) {
			return;
		}
		// The selection is -1 when the field has no cursor; clamping to 0 puts input at the start.
		int start = Math.max(target.getSelectionStart(), 0);
		int end = Math.max(target.getSelectionEnd(), 0);
		if ("删除".equals(key)) {
			// With a selection, delete removes it; otherwise it removes the character before the
			// cursor, and at position 0 does nothing.
			if (start != end) {
				target.getText().delete(Math.min(start, end), Math.max(start, end));
			} else if (start > 0) {
				target.getText().delete(start - 1, start);
			}
		} else {
			// Typing replaces any selected text; min and max cover a selection made backwards.
			target.getText().replace(Math.min(start, end), Math.max(start, end), key);
		}
	}
}
