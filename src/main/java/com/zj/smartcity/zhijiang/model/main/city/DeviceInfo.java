/*
 * Describes one device signed in to the user's account; Gson reads self from either "self" or
 * "isSelf" and leaves it false when both are missing.
 */
package com.zj.smartcity.zhijiang.model.main.city;

import com.google.gson.annotations.SerializedName;

/** One logged-in device of the user (1001573 list items). */
public class DeviceInfo {
    public String deviceId;
    public String deviceModel;
    public String lastActiveTime;
    @SerializedName(value = "self", alternate = {"isSelf"})
    public boolean self;

    public String getDeviceId() { return deviceId; }
    public String getDeviceModel() { return deviceModel; }
    public String getLastActiveTime() { return lastActiveTime; }
    public boolean isSelf() { return self; }
}
