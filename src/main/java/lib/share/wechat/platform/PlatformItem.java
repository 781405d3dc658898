package lib.share.wechat.platform;

/**
 * One share target in the platform grid: its name (the key the click handler tests), icon and
 * label.
 */
public class PlatformItem {
    public String name;
    public int icon;
    public String label;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
