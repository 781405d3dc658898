// Stand-in for the AMap map SDK (not the vendor's code): a marker animation.
package com.amap.api.maps.model.animation;

public abstract class Animation {
    public long duration = 500;

    public void setDuration(long duration) { this.duration = duration; }
}
