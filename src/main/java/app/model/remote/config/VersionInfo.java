/*
 * Plain holder for the app version entry: current version, download path, remark and upgrade flag,
 * all as text. Nothing here compares versions or interprets the flag, and each public field has a
 * getter and setter.
 */
package app.model.remote.config;

/** The app version entry (versionCt) of the remote config. */
public class VersionInfo {
    public String curVersion;
    public String downloadPath;
    public String remark;
    public String upgradeFlag;

    public String getCurVersion() { return curVersion; }
    public void setCurVersion(String curVersion) { this.curVersion = curVersion; }
    public String getDownloadPath() { return downloadPath; }
    public void setDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getUpgradeFlag() { return upgradeFlag; }
    public void setUpgradeFlag(String upgradeFlag) { this.upgradeFlag = upgradeFlag; }
}
