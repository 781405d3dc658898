/*
 * Adapts an Activity to PermissionChecker by returning it as the Context that the inherited
 * rationale check runs against.
 */
package app.context.wrapper;

import android.app.Activity;
import android.content.Context;

public class ActivityContext extends PermissionChecker {
    
    public Activity activity;
    
    public ActivityContext(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public Context getContext() {
        return activity;
    }
    
}
