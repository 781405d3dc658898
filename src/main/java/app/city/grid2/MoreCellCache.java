/*
 * Pools NewMoreCell views so they can be reused instead of inflated again, and shares one image
 * loader. obtainCell hands out a pooled cell or a new one and tracks it as active. refreshCells,
 * posted by ModuleGridAdapter after each row render, moves every active cell that is detached and
 * still tagged into the pool. The pool holds soft references, so the garbage collector may clear
 * pooled cells, and both methods drop those. Static counters track creations, reuses and cleared
 * entries for the log output.
 */
package app.city.grid2;

import android.content.Context;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.IpApplication;
import com.zj.smartcity.zhijiang.views.drag.NewMoreCell;

import app.net.result.image.DiskImageCache;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

public class MoreCellCache {
    public static MoreCellCache instance;
    /**
     * Strong references to cells handed out and not yet returned to the pool.
     */
    private List<NewMoreCell> activeCells = new LinkedList<NewMoreCell>();
    /**
     * Pool of detached cells, held softly so memory pressure can reclaim them; obtainCell takes
     * from the front.
     */
    private List<SoftReference<NewMoreCell>> recycledCells = new LinkedList<SoftReference<NewMoreCell>>();
    /**
     * Strong copies of pooled cells, added only while the pool holds fewer than 80 entries, and
     * removed when a cell is reused or found attached.
     */
    private List<NewMoreCell> visibleCells = new LinkedList<NewMoreCell>();
    private DiskImageCache imageCache;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    public static int createdCount = 0;
    public static int reusedCount = 0;
    public static int nullCount = 0;

    public static MoreCellCache getInstance() {
        if (instance == null) {
            instance = new MoreCellCache();
        }
        return instance;
    }

    /**
     * A cell counts as free only when it has no parent and still has a tag; refreshCells clears
     * the tag on recycling, so the user must tag a cell again before it can be recycled a second
     * time.
     */
    private boolean isRecyclable(View view) {
        return view != null && view.getParent() == null
                && view.getTag() != null;
    }

    private void makeVisible(NewMoreCell cell) {
        cell.setVisibility(View.VISIBLE);
    }

    /**
     * Prevents duplicate entries, since obtainCell may activate a cell that is already tracked.
     */
    public void activate(NewMoreCell cell) {
        if (!activeCells.contains(cell)) {
            activeCells.add(cell);
        }
    }

    /**
     * Built once: a disk image cache under a subdirectory named after the package, a Volley queue
     * and an ImageLoader. Later calls return the same loader and ignore their context.
     */
    public ImageLoader getImageLoader(Context context){
        if (imageLoader== null){
            imageCache=new DiskImageCache();
            imageCache.setSubDir(""
                    + IpApplication.getInstance().getPackageName());
            requestQueue = Volley.newRequestQueue(context);
            imageLoader = new ImageLoader(requestQueue, imageCache);
        }
        return imageLoader;
    }

    /**
     * Takes entries from the front of the pool until one still exists and is detached, then reuses
     * it. Cleared and attached entries are dropped on the way, and a new cell is made only when
     * the pool runs out.
     */
    public NewMoreCell obtainCell(Context context) {
        while (recycledCells.size() > 0) {
            NewMoreCell cell = recycledCells.get(0).get();
            // An attached cell is dropped from the pool and from visibleCells without being
            // counted; a cleared entry falls through to the null count below.
            if(cell==null||cell.getParent()!=null){
                if (cell != null) {
                    visibleCells.remove(cell);
                    recycledCells.remove(0);
                    System.out.println("------morecell-notnull:" + cell.getParent());
                    continue;
                }
            }else {
                // A reused cell is made visible again and tracked as active before it is returned.
                reusedCount ++;
                makeVisible(cell);
                activate(cell);
                visibleCells.remove(cell);
                recycledCells.remove(0);
                return cell;
            }
            nullCount ++;
            recycledCells.remove(0);
            System.out.println("------morecell---null-:"+createdCount+"------:"+reusedCount+"----cachesize:"+recycledCells.size());
        }

        // The new cell is tracked as active at once, so a later refreshCells can recycle it.
        NewMoreCell cell = new NewMoreCell(context);
        createdCount ++;
        System.out.println("------morecell---new-:"+createdCount+"--:"+reusedCount+"----cache:"+recycledCells.size()+"--active:"+activeCells.size()+"null:"+nullCount);
        activate(cell);
        return cell;
    }
    public void refreshCells() {
        System.out.println("------morecell---updateView--:"+createdCount+"--:"+reusedCount+"--cache:"+recycledCells.size());
        // Clears out entries whose cells were collected, stepping i back after each removal so no
        // entry is skipped.
        for (int i = 0; i < recycledCells.size(); i++) {
            if (recycledCells.get(i).get() == null){
                recycledCells.remove(i);
                i--;
            }
        }
        // Each removal steps i back so the next active cell is not skipped.
        for (int i = 0; i < activeCells.size(); i++) {
            NewMoreCell cell = activeCells.get(i);
            if (isRecyclable(cell)) {
                // The tag and bitmap are cleared before pooling so a reused cell starts without
                // them.
                cell.setTag(null);
                cell.getImageView().setImageBitmap(null);
                recycledCells.add(new SoftReference<NewMoreCell>(cell));
                if (recycledCells.size() < 80) {
                    visibleCells.add(cell);
                }
                activeCells.remove(i);
                i--;
            }
        }
    }
}
