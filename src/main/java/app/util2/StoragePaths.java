/*
 * Builds paths under the app's external files directory named zhijiang. The fields are computed at
 * class load, so ZjsyApplication must already exist and that directory must be available.
 */
package app.util2;

import com.zj.smartcity.zhijiang.ZjsyApplication;

public class StoragePaths {

    public static final String imagePath = StoragePaths.getBaseDir() + "/img.jpg";
    public static final String imageDir = StoragePaths.getBaseDir() + "/images";
    public static final String adImageDir = StoragePaths.getBaseDir() + "/intel_image/adimage";

    static {
        String savePath = StoragePaths.getBaseDir() + "/save";
        String logPath = StoragePaths.getBaseDir() + "/log";
    }

    public static String getBaseDir() {
        return ZjsyApplication.getInstance().getExternalFilesDir("zhijiang").getAbsolutePath();
    }
}
