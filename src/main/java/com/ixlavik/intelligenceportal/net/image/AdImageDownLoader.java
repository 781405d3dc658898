/*
 * Downloads the image of each entry in a JSON ad list on a background thread, then saves the whole
 * list through AppConstants, so the list is recorded only after its images are on disk. getShowPic
 * reads a stored list back and returns its first entry as an AdImage. Files are named after the
 * last path segment of each image URL and skipped when they already exist.
 */
package com.ixlavik.intelligenceportal.net.image;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.AppConstants;

/**
 * Downloads the splash ad images of the ad list (reply of 100085) into the ad cache dir, then
 * stores the list, so the next start shows the ad (SplashActivity reads it with getShowPic).
 */
public class AdImageDownLoader {
    /**
     * Gson target for one list entry; the getters turn a null field, as set from a JSON null, into
     * an empty string.
     */
    public static class AdImage {
        public String image_url = "";
        public String redirect_url = "";
        public String menu_key = "";
        public String title = "";

        public String getImage_url() { return image_url == null ? "" : image_url; }
        public String getRedirect_url() { return redirect_url == null ? "" : redirect_url; }
        public String getMenu_key() { return menu_key == null ? "" : menu_key; }
        public String getTitle() { return title == null ? "" : title; }
    }

    public Context context;
    public String listJson;

    public AdImageDownLoader(Context context, String listJson) {
        this.context = context.getApplicationContext();
        this.listJson = listJson;
    }

    /** The ad to show: the first entry of the stored list, or null. */
    public static AdImage getShowPic(String listJson) {
        try {
            JSONArray array = new JSONArray(listJson);
            // An empty list, a string that is not a JSON array or any parse failure all end in the
            // null below.
            if (array.length() > 0) {
                return new Gson().fromJson(array.optJSONObject(0).toString(), AdImage.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray(listJson);
                    for (int i = 0; i < array.length(); i++) {
                        String imageUrl = array.optJSONObject(i).optString("image_url");
                        // URLs without a slash are skipped; otherwise "img/ad1.png" is saved as
                        // "ad1.png".
                        if (imageUrl.contains("/")) {
                            download(imageUrl, imageUrl.substring(imageUrl.lastIndexOf('/') + 1));
                        }
                    }
                    // Reached only when every download succeeded; any exception skips storing the
                    // list.
                    AppConstants.setAdPicDownload(context, listJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void download(String imageUrl, String fileName) throws Exception {
        File file = new File(AppConstants.buildCachePath(fileName));
        // An existing file counts as done, so an image with the same name is fetched only once.
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        InputStream in = null;
        FileOutputStream out = null;
        boolean done = false;
        try {
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            // Nulling the stream after a successful close keeps the finally block from closing it
            // a second time.
            out = null;
            done = true;
        } finally {
            if (out != null) {
                try { out.close(); } catch (Exception ignored) { }
            }
            if (in != null) {
                try { in.close(); } catch (Exception ignored) { }
            }
            conn.disconnect();
            // A partial file is deleted on failure, or the exists check would later skip it as
            // complete.
            if (!done) {
                file.delete();
            }
        }
    }
}
