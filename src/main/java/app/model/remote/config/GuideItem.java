/*
 * Plain holder for one guide picture: its name plus start and end times, all kept as text. Each
 * public field also has a getter and setter, and nothing here parses the times.
 */
package app.model.remote.config;

/** One guide (start page) picture of the remote config. */
public class GuideItem {
    public String picName;
    public String startTime;
    public String endTime;

    public String getPicName() { return picName; }
    public void setPicName(String picName) { this.picName = picName; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
