/*
 * Status bar height, colour, icon shade and draw-under for activities and windows. Colour goes
 * through StatusBarHelper, and shade and draw-under through system UI visibility flags on the
 * decor view. Many public methods are alternative names forwarding to setStatusBarColor,
 * setLightStatusBar(Window, boolean) and setStatusBarTransparent, so behaviour changes belong in
 * those three.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.common.sdk.base.util.StatusBarHelper;

/**
 * Status bar colour, icon shade and height. "light" means a light bar with dark icons; a
 * transparent bar lets the content draw beneath it.
 */
public class StatusBarUtil {

	public static int getStatusBarHeight(Context context) {
		// Looks up the framework dimen by name; a missing resource gives 0, so callers get no
		// offset rather than an exception.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** color with alpha (0 = opaque .. 255 = transparent) laid over it. */
	public static void setStatusBarColor(Activity activity, int color, int alpha) {
		// Every colour method in this class ends here.
		StatusBarHelper.setStatusBarColor(activity, color, alpha);
	}

	public static void setColor(Activity activity, int color, int alpha) {
		setStatusBarColor(activity, color, alpha);
	}

	public static void setColor(Activity activity, int color) {
		setStatusBarColor(activity, color, 0);
	}

	public static void applyColor(Activity activity, int color, int alpha) {
		setStatusBarColor(activity, color, alpha);
	}

	public static void setLightStatusBar(Window window, boolean light) {
		View decor = window.getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Only the light-bar bit changes; other visibility flags already on the decor view stay as
		// they were.
		decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
				: flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	public static void setLightStatusBar(Window window) {
		setLightStatusBar(window, true);
	}

	public static void setLightStatusBar(Activity activity, boolean light) {
		setLightStatusBar(activity.getWindow(), light);
	}

	public static void setStatusBarMode(Activity activity, boolean light) {
		setLightStatusBar(activity.getWindow(), light);
	}

	public static void setStatusBarTransparent(Window window, boolean transparent) {
		View decor = window.getDecorView();
		// LAYOUT_STABLE is added in both branches, so the content insets do not change when
		// draw-under is switched.
		int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if (transparent) {
			// Translucent status must be cleared and system-bar backgrounds enabled for the
			// transparent colour below to take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			// Switching off only stops content from drawing under the bar; the window flags and
			// transparent colour set earlier stay.
			decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}

	public static void setStatusBar(Activity activity, boolean light, boolean transparent) {
		// Each call changes only its own flag bits, so both settings survive whichever runs first.
		setStatusBarTransparent(activity.getWindow(), transparent);
		setLightStatusBar(activity.getWindow(), light);
	}

	public static void setStatusBar(Activity activity, boolean light) {
		// Defaults to transparent, so content draws under the bar and needs a top offset such as
		// the status bar height.
		setStatusBar(activity, light, true);
	}

	public static void setStatusBarStyle(Activity activity, boolean light, boolean transparent) {
		setStatusBar(activity, light, transparent);
	}

	public static void setStatusBarStyle(Activity activity, boolean light) {
		setStatusBar(activity, light, true);
	}
}
