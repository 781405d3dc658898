package app.model.remote.plugin;

/** One plugin of the plugList (filled by Gson), kept by key in DownloadCache. */
public class PlugInfo {
    public String key;

    public String getKey() {
        return key;
    }
}
