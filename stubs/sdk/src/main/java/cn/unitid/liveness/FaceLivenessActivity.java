// Stand-in for the face liveness SDK's (cn.unitid.liveness) detection screen. Not the vendor's code.
// Without a licence (FaceSDKManager always refuses one) no detector runs, so a session can only end by
// its detection window running out: onLivenessCompletion(Error_DetectTimeout, ...) with no images.
package cn.unitid.liveness;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    /** Detection window of the stand-in, in milliseconds. */
    public static final long DETECT_TIMEOUT_MS = 3000;

    /** True only when every liveness action was completed (never, without a licence). */
    protected boolean mIsCompletion;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) return;
            mIsCompletion = false;
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout,
                    "face detection unavailable: licence refused", new HashMap<String, String>());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(FaceSDKManager.getInstance().isLicensed() ? "" : "人脸识别不可用（授权失败）");
        setContentView(tv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(timeout, DETECT_TIMEOUT_MS);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(timeout);
        super.onPause();
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }

    /** No camera preview is ever opened by the stand-in. */
    protected void stopPreview() {
        handler.removeCallbacks(timeout);
    }
}
