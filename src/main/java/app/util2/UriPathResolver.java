/*
 * Gives a readable file path for a Uri, copying content behind any non-file Uri into the app cache
 * directory.
 */
package app.util2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Gives a readable file path for a Uri: its own path for file:, a copy in the cache dir otherwise. */
public class UriPathResolver {

    public static String resolvePath(Context context, Uri uri) {
        // file: Uris are returned as they are, without checking that the file exists.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // The copy is named after the Uri's last segment, so two Uris ending alike share one
            // cache file; a Uri with no segment becomes "upload".
            String name = uri.getLastPathSegment() == null ? "upload" : new File(uri.getLastPathSegment()).getName();
            File copy = new File(context.getCacheDir(), name);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open or copy gives null, so callers must check for it.
            e.printStackTrace();
            return null;
        }
    }
}
