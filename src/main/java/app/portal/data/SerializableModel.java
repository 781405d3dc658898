/*
 * Serializable model with a fixed serialVersionUID; its image path and bitmap setters discard
 * their arguments.
 */
package app.portal.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SerializableModel implements Serializable {
    public static final long serialVersionUID = -539631948676733428L;

    public void setImagePath(String imagePath) {
    }

    public void setBitmap(Bitmap bitmap) {
    }
}
