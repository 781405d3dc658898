package app.model.remote.config;

/**
 * One key/value entry of the server's ConfigList, kept in IpApplication.moduleRunnerMap.
 */
public class AuthItem {
    public String key = "";
    public String value = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The value of a config entry is the address its users open. */
    public String getUrl() {
        return value;
    }

    /** A config entry holds no running task; re-reading it needs nothing. */
    public void restart() {
    }
}
