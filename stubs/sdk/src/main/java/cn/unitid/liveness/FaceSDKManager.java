// Stand-in for the face liveness SDK's (cn.unitid.liveness) FaceSDKManager. Not the vendor's code.
// The licence is always refused on this machine, so no face detector ever runs (see FaceLivenessActivity).
package cn.unitid.liveness;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {
    private static FaceSDKManager instance;
    private FaceConfig config = new FaceConfig();
    private boolean licensed;

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) instance = new FaceSDKManager();
        return instance;
    }

    /** Licence check: the stand-in has no licence server and always refuses. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        licensed = false;
        Log.w("FaceSDKManager", "licence refused (stand-in SDK): " + licenseId + " / " + licenseFileName);
    }

    boolean isLicensed() {
        return licensed;
    }

    public FaceConfig getFaceConfig() {
        return config;
    }

    public void setFaceConfig(FaceConfig config) {
        if (config != null) this.config = config;
    }
}
