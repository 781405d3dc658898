package app.adapter.elder;

import org.json.JSONObject;

/**
 * Reads an elder template cell: the image card's keys (key, name/title, img_icon), or the home
 * menu keys (menu_key, show_name, icon).
 */
final class ElderCells {
    private ElderCells() {
    }

    static String key(JSONObject cell) {
        if (cell == null) return "";
        String key = cell.optString("key");
        return key.isEmpty() ? cell.optString("menu_key") : key;
    }

    static String name(JSONObject cell) {
        if (cell == null) return "";
        String name = cell.optString("name");
        if (name.isEmpty()) name = cell.optString("title");
        return name.isEmpty() ? cell.optString("show_name") : name;
    }

    static String icon(JSONObject cell) {
        if (cell == null) return "";
        String icon = cell.optString("img_icon");
        return icon.isEmpty() ? cell.optString("icon") : icon;
    }
}
