/*
 * Builds the intent that opens the main screen with the login details as extras.
 */
package app.shared.core.util.intent;

import android.content.Context;
import android.content.Intent;

import com.zj.smartcity.zhijiang.activities.LCNewMainActivity;

/** Builds the intent of the main screen after a login (userType "2" = tourist). */
public class IntentFactory {
	public static Intent createIntent(Context context, String userType, boolean fromPush, String userId, boolean fromLogin) {
		Intent intent = new Intent(context, LCNewMainActivity.class);
		// NEW_TASK lets a non-activity context start it; CLEAR_TOP closes screens above an
		// existing main screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userType", userType);
		intent.putExtra("userId", userId);
		intent.putExtra("fromPush", fromPush);
		// The extra key is "msg_login", not the parameter name.
		intent.putExtra("msg_login", fromLogin);
		return intent;
	}
}
