// Stand-in for the face liveness SDK's (cn.unitid.liveness) LivenessTypeEnum. Not the vendor's code.
package cn.unitid.liveness;

public enum LivenessTypeEnum {
    HeadLeftOrRight
}
