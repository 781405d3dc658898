// Stand-in for the face liveness SDK's (cn.unitid.liveness) FaceStatusEnum. Not the vendor's code.
package cn.unitid.liveness;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
