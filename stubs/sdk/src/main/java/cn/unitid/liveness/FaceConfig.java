// Stand-in for the face liveness SDK's (cn.unitid.liveness) FaceConfig. Not the vendor's code: it only
// holds the settings the app sets.
package cn.unitid.liveness;

import java.util.ArrayList;
import java.util.List;

/**
 * The setters only store the values and nothing in this stub reads them back, whereas the SDK's
 * detector runs by these settings.
 */
public class FaceConfig {
    private List<LivenessTypeEnum> livenessTypes = new ArrayList<>();
    private boolean livenessRandom, checkFaceQuality;
    private float blurness, brightness, notFace, occlusion;
    private int cropFace, headPitch, headRoll, headYaw, minFaceSize, decodeThreads;

    public void setLivenessTypeList(List<LivenessTypeEnum> list) { livenessTypes = new ArrayList<>(list); }
    public void setLivenessRandom(boolean random) { livenessRandom = random; }
    public void setBlurnessValue(float v) { blurness = v; }
    public void setBrightnessValue(float v) { brightness = v; }
    public void setCropFaceValue(int v) { cropFace = v; }
    public void setHeadPitchValue(int v) { headPitch = v; }
    public void setHeadRollValue(int v) { headRoll = v; }
    public void setHeadYawValue(int v) { headYaw = v; }
    public void setMinFaceSize(int v) { minFaceSize = v; }
    public void setNotFaceValue(float v) { notFace = v; }
    public void setOcclusionValue(float v) { occlusion = v; }
    public void setCheckFaceQuality(boolean v) { checkFaceQuality = v; }
    public void setFaceDecodeNumberOfThreads(int v) { decodeThreads = v; }
}
