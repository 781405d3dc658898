/*
 * Asks the input method to show the keyboard for a view.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Soft-keyboard helper. */
public class KeyboardUtil {
	public static void showSoftInput(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT is a soft request, so the system may not show the keyboard, for
			// example when the view has no focus.
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
