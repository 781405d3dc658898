package app.portal.core.module.data.info;

/** A module of the portal, kept by id in IpApplication.moduleInfoMap. */
public class ModuleInfo {
    public String key;
    public String url;
    public String title;
    public String status;

    public String getKey() { return key; }
    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public String getStatus() { return status; }
}
