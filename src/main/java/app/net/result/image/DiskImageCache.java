/*
 * Three-level bitmap cache for Volley's ImageLoader: a 20 MB LruCache, a soft-reference map that
 * receives each bitmap removed from it, and files in a directory under StoragePaths.imageDir.
 * getBitmap searches those levels in that order and copies disk hits back into memory. putBitmap
 * stores into memory and starts a thread that writes the file. After each write, that thread trims
 * the directory once it exceeds 10 MB or free external space drops below 100 MB. File names come
 * from fileNameFor, so saving and loading must use the same URL key.
 */
package app.net.result.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.android.volley.toolbox.ImageLoader;

import android.util.LruCache;

import app.util.Md5Util;
import app.util2.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class DiskImageCache implements ImageLoader.ImageCache {

    public String subDir = "";
    public File cacheDir;
    /**
     * The capacity is 20,971,520 bytes as counted by sizeOf. A 1000x1000 ARGB_8888 bitmap has 4000
     * bytes per row, so it costs 4,000,000 bytes and about five fit.
     */
    public LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            20 * 1024 * 1024) {

        @Override
        public int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        // LruCache calls this for evictions and also for replacements and removals, so every
        // displaced bitmap moves to softCache under its key, where the garbage collector may
        // reclaim it.
        @Override
        public void entryRemoved(boolean evicted,
                                 String key, Bitmap oldValue, Bitmap newValue) {
            DiskImageCache.this.softCache.put(key,
                    new SoftReference<Bitmap>(oldValue));
        }
    };

    /**
     * The third constructor argument, true, makes iteration follow access order, so each get moves
     * its key to the most recent end.
     */
    public LinkedHashMap<String, SoftReference<Bitmap>> softCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
            40, 0.75f, true) {
        public static final long serialVersionUID = 1L;

        @Override
        public SoftReference<Bitmap> put(String key,
                                         SoftReference<Bitmap> value) {
            return super.put(key, value);
        }
    };
    /**
     * Field initializers run in declaration order, so subDir is still empty here and the path ends
     * in a bare separator.
     */
    public String cacheDirPath = StoragePaths.imageDir + File.separator
            + subDir;

    public DiskImageCache() {
        cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * cacheDir and cacheDirPath must change together, because saveToDisk writes through the first
     * and loadFromDisk lists the second.
     */
    public void setSubDir(String subDir) {
        this.subDir = subDir;
        this.cacheDirPath = StoragePaths.imageDir + File.separator
                + this.subDir;
        cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The path is rebuilt from the subDir still set, so the directory in use stays the same; only
     * the field is cleared afterwards.
     */
    public void resetSubDir() {
        this.cacheDirPath = StoragePaths.imageDir + File.separator
                + this.subDir;
        cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        this.subDir = "";
    }

    @Override
    public Bitmap getBitmap(String url) {
        synchronized (memoryCache) {
            if (memoryCache.get(url) != null) {
                return memoryCache.get(url);
            }
        }
        // A soft entry whose bitmap was collected counts as a miss and falls through to disk; soft
        // hits are not copied back into memoryCache.
        synchronized (softCache) {
            SoftReference<Bitmap> bitmapReference = softCache.get(url);
            if (bitmapReference != null) {
                Bitmap bitmap = bitmapReference.get();
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        Bitmap bitmap = loadFromDisk(url);
        if (bitmap != null)
            memoryCache.put(url, bitmap);
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            // Example: a 600x500 ARGB_8888 bitmap is 2400 * 500 = 1,200,000 bytes, above
            // 1,048,576, so it goes through compressBitmap.
            if (bitmap.getRowBytes() * bitmap.getHeight() > 1024 * 1024) {
                memoryCache.put(url, compressBitmap(bitmap));
            } else {
                memoryCache.put(url, bitmap);
            }
            // The disk copy always uses the bitmap as passed in, not the value stored in memory.
            saveToDisk(url, bitmap);
        }
    }

    public void saveToDisk(final String key, final Bitmap bitmap) {
        new Thread() {
            @Override
            public void run() {
                String file = fileNameFor(key);

                File imageFile = new File(cacheDir, file);
                if (!imageFile.exists())
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                FileOutputStream imageOs = null;
                try {
                    imageOs = new FileOutputStream(imageFile);

                    // A key ending in png is written as PNG; every other key, including one with
                    // no extension, is written as JPEG at quality 100.
                    if (key.endsWith("png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOs);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOs);
                    }
                    imageOs.close();
                    System.setProperty("java.util.Arrays.useLegacyMergeSort",
                            "true");
                    trimCache(cacheDir);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Example: a URL ending in /cat.png gives md5(url) + ".png", while one ending in /cat or /cat.
     * gives md5(url) alone. Hashing the whole URL keeps equal names from different paths apart.
     */
    public final String fileNameFor(String url) {
        String file = url.substring(url.lastIndexOf("/") + 1);
        String prefix = "";
        String result = "";
        if (file.contains(".") && !file.endsWith(".")) {
            prefix = file.substring(file.lastIndexOf("."), file.length());
        }
        result = Md5Util.md5(url) + prefix;
        return result;
    }

    public Bitmap loadFromDisk(String url) {
        Bitmap bitmap = null;
        try {
            String file = fileNameFor(url);
            File dir = new File(cacheDirPath);
            File[] fileArray = dir.listFiles();
            int fileIndex = 0;
            // listFiles returns null when the directory is missing or unreadable, and that case is
            // a miss.
            if (fileArray != null)
                while (fileIndex < fileArray.length) {
                    if (file.equals(fileArray[fileIndex].getName())) {
                        break;
                    }
                    ++fileIndex;
                }
            if ((fileArray != null) && (fileIndex < fileArray.length)) {
                File imageFile = new File(dir, file);
                // Each disk hit refreshes the file's modification time before decoding; decodeFile
                // yields null for data it cannot decode.
                imageFile.setLastModified(System.currentTimeMillis()); // 修改一下时间
                bitmap = BitmapFactory.decodeFile(cacheDirPath + File.separator
                        + file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap compressBitmap(Bitmap bitmap) {
        int origH = bitmap.getHeight();
        int origW = bitmap.getRowBytes();
        String result = "CompressBitmap(bitmap)";
        result += origW * origH;
        return bitmap;
    }

    /**
     * Sizes are summed in bytes and compared in MB, so a total of 11,000,000 bytes (about 10.49
     * MB) starts trimming.
     */
    public final void trimCache(File dir) {
        File[] fileArray = dir.listFiles();
        if (fileArray == null) {
            return;
        }

        int dirSize = 0;
        for (int fileCount = 0; fileCount < fileArray.length; fileCount++) {
            dirSize += fileArray[fileCount].length();
        }

        if (dirSize / 1024f / 1024f > 10 || 100 > getAvailableSpaceMb()) {
            if (fileArray.length == 0) {
                return;
            }
            // Removes 40% of the files plus one, truncated: 25 files give 11, and a single file
            // gives (int) 1.4 = 1. The files removed are the first ones in the order
            // ModifiedTimeComparator produces.
            int removeCount = (int) ((double) fileArray.length * 0.4 + 1);
            Arrays.sort(fileArray, new ModifiedTimeComparator());
            for (int i = 0; i < removeCount; i++) {
                fileArray[i].delete();
            }
        }
    }

    /**
     * Free external space in MB: a 4096-byte block is 0.00390625 MB, so 25,600 available blocks
     * give exactly the 100 MB that trimCache compares against.
     */
    public final float getAvailableSpaceMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        long blockSize = stat.getBlockSize();
        long availableBlockCount = stat.getAvailableBlocks();
        return (blockSize / 1024f / 1024f) * availableBlockCount;
    }
}
