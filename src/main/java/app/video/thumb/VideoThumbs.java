package app.video.thumb;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * First frame of a recorded clip, used as the cover before playback. Null when the file cannot be
 * read.
 */
public class VideoThumbs {

    public static Bitmap extractFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
