/*
 * Supplies the plain Context it was constructed with to PermissionChecker's inherited rationale
 * check.
 */
package app.context.wrapper;

import android.content.Context;

public class ContextHolder extends PermissionChecker {
    
    public Context context;
    
    public ContextHolder(Context context) {
        this.context = context;
    }
    
    @Override
    public Context getContext() {
        return context;
    }
    
}
