/*
 * Replaces FileBody's write so the file is copied in 4096-byte chunks with a whole-number
 * percentage reported along the way; subclasses override onProgress to receive it.
 */
package app.util2;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A multipart file part that reports the percentage written through onProgress. */
public class ProgressFileBody extends FileBody {

    public ProgressFileBody(File file) {
        super(file);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        long length = getFile().length();
        long written = 0;
        int lastPercent = -1;
        InputStream in = new FileInputStream(getFile());
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                written += n;
                // Rounds down, e.g. 4096 of 10000 bytes gives 40. If the length read at the start
                // was 0, any bytes written count as 100.
                int percent = length > 0 ? (int) (written * 100 / length) : 100;
                // Reported only when the percentage changes, so at most 101 calls per write.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    onProgress(percent);
                }
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    /**
     * Called on the writing thread; does nothing unless overridden.
     */
    public void onProgress(int uploaded) {
    }
}
