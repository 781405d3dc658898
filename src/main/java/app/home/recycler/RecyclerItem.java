/*
 * Base list entry for MultiTypeAdapter, carrying a view type and a data object; here createView
 * returns null and onBindData only logs.
 */
package app.home.recycler;

import android.content.Context;
import android.view.View;

public class RecyclerItem {

    public int type;
    public Object data;

    public RecyclerItem(Context context, int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Sets type 0, the case in which MultiTypeAdapter calls createView and hosts the result in a
     * container.
     */
    public RecyclerItem(Context context) {
        this.type = 0;
    }

    public void onBindData(int type, View content, Object data) {
        System.out.println("----onBindData----t:" + type + " d:" + data);
    }

    public View createView() {
        return null;
    }
}
