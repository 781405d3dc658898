/*
 * Plain mutable record of an item's bounds, grid row and column, titles and anchor point, with
 * index -1 until one is assigned.
 */
package g.n.a.a.a.model;

import android.graphics.Point;
import android.graphics.Rect;

public class ItemInfo {

    public Rect bounds;
    public int index = -1;
    public int row;
    public int column;
    public String title;
    public Point anchor;
    public String subtitle;
}
