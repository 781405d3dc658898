// Stand-in for the face liveness SDK's DensityUtils helper. Not the vendor's code.
package cn.unitid.liveness.utils;

import android.content.Context;

public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
