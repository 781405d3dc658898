// Stand-in for the AMap search SDK (not the vendor's code): one driving path, distance in metres,
// duration in seconds.
package com.amap.api.services.route;

public class DrivePath {
    private float distance;
    private long duration;

    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
