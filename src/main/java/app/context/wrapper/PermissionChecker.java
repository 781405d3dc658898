/*
 * Subclasses provide a Context through getContext, and shouldShowRationale uses that context's
 * PackageManager to ask, by reflection, whether a permission rationale should be shown.
 */
package app.context.wrapper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public abstract class PermissionChecker {
    
    /**
     * 获取Context
     * @return Context
     */
    public abstract Context getContext();
    
    /**
     * 通过反射调用PackageManager的shouldShowRequestPermissionRationale
     */
    public final boolean shouldShowRationale(String permission) {
        //api 23 之前默认返回false
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        
        PackageManager packageManager = getContext().getPackageManager();
        Class pmClass =packageManager.getClass();
        
        try {
            // getMethod finds only public methods, inherited ones included, on the runtime class;
            // if none exists it throws and the catch falls through to false.
            Method shouldShowRequestPermissionRationale = pmClass.getMethod("shouldShowRequestPermissionRationale",String.class);
            //设置可操作私有方法
            if (!shouldShowRequestPermissionRationale.isAccessible()) {
                shouldShowRequestPermissionRationale.setAccessible(true);
            }
            // A null return would fail unboxing and also end in false.
            boolean result = (Boolean) shouldShowRequestPermissionRationale.invoke(packageManager,permission);
            return result;
        } catch (Exception e) {

        }
        
        return false;
    }
    
}
