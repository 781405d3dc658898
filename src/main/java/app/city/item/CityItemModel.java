/*
 * Mutable holder for a list item's title, subtitle and icon drawable; title and subtitle start as
 * empty strings and the icon starts as null.
 */
package app.city.item;

import android.graphics.drawable.Drawable;

public class CityItemModel {

    public String title = "";
    public String subtitle = "";
    public Drawable icon = null;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIndex(int index) {

    }

    public void setDescription(String description) {

    }
}
