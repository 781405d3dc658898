/*
 * Plain holder for one plugin entry of the remote config: its current version, download path,
 * remark, version name and plugin version, all stored as unparsed text. Each field is public and
 * also has a getter and setter, so both routes reach the same value.
 */
package app.model.remote.config;

/** One plugin entry of the remote config. */
public class PlugItem {
    public String curVersion;
    public String downloadPath;
    public String remark;
    public String versionName;
    public String versionPlug;

    public String getCurVersion() { return curVersion; }
    public void setCurVersion(String curVersion) { this.curVersion = curVersion; }
    public String getDownloadPath() { return downloadPath; }
    public void setDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getVersionPlug() { return versionPlug; }
    public void setVersionPlug(String versionPlug) { this.versionPlug = versionPlug; }
}
