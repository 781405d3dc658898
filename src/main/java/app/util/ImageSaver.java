/*
 * Copies an existing image file into the shared picture collection and returns a string naming
 * where it landed, or null. saveImage picks the route by API level. On Android 10 and later,
 * saveImageToGalleryQ inserts a MediaStore row and streams the file into it. Older versions use
 * saveImageLegacy, which hands the file path to MediaStore.Images.Media.insertImage and asks the
 * media scanner to scan it.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {

    /**
     * 适配Android Q 之前以及以后的图片保存
     */
    public static String saveImage(Context context, final String imagePath, String title, String desc) {
        String resultPath = null;

        System.out.println("------saveImageToGallery-----"+(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT)+"||"+Build.VERSION.SDK_INT);

        try {
            // Android 版本 >= Build.VERSION_CODES.Q 29 Android 10
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                // Any exception from either branch is caught below, leaving resultPath null.
                resultPath = saveImageToGalleryQ(context,  imagePath, title,desc);
            } else {
                resultPath = saveImageLegacy(context,  imagePath, title,desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  resultPath;
    }

    /**
     * 配置参数，保存图片到系统
     * @param imagePath 图片路径
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static String  saveImageToGalleryQ(Context context, String imagePath, String title, String desc){
        System.out.println("------saveImageToGalleryAfterQ---file--n:"+title+"d:"+desc);

        String resultPath = null;

        File mImageFile = new File(imagePath);
        long imageTime = System.currentTimeMillis();
        // The display name is "img" plus the current milliseconds, so two saves in the same
        // millisecond get the same name.
        String IMAGE_FILE_NAME = "img" + imageTime;
        String imgType = ".png";
        String fileType = "image/png";
        // Only a lowercase ".png" ending keeps PNG; every other path, including ".PNG", is
        // labelled JPEG while the bytes are copied unchanged.
        if( imagePath.endsWith(".png")){
            imgType = ".png";
            fileType = "image/png";
        }else{
            imgType = ".jpg";
            fileType = "image/jpeg";
        }

        //第一步：插入图片信息
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, desc+"desc");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, IMAGE_FILE_NAME);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, fileType);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);

        //第二步：设置存放的路径
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures" + File.separator + "mynj");
        ContentResolver resolver =context.getContentResolver();
        // insert may return null; then no output stream is opened and the IOException below takes
        // the failure path.
        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        //第三步：执行写入
        OutputStream os = null;
        BufferedInputStream bis = null;
        try {
            // A missing source file throws FileNotFoundException here, which the IOException catch
            // handles, so the inserted row is still removed.
            bis = new BufferedInputStream(new FileInputStream(mImageFile));
            if (insertUri != null) {
                os = resolver.openOutputStream(insertUri);
            }
            if (os != null) {
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
            } else {
                throw new IOException("no output stream");
            }
            // The returned value is a relative location, e.g. Pictures/mynj/img123.jpg for a time
            // of 123 ms, not a file system path.
            resultPath = "Pictures/mynj"+ File.separator + IMAGE_FILE_NAME+imgType;
            System.out.println("------saveImageToGalleryAfterQ---file-success-n:"+title+"d:"+desc);

        } catch (IOException e) {
            System.out.println("------saveImageToGalleryAfterQ---file-error-n:"+title+"d:"+desc+e.getMessage());
            e.printStackTrace();

        }finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // resultPath is set only after a full copy, so any failure deletes the half-written
            // MediaStore row instead of leaving an empty entry.
            if (resultPath == null && insertUri != null) {
                resolver.delete(insertUri, null, null);
            }
        }

        return resultPath;
    }
    /**
     * 配置参数，保存图片到系统
     * @param imagePath 图片路径
     */
    public static String  saveImageLegacy(Context context, String imagePath, String title, String desc){

        System.out.println("-------------saveImageToGalleryBeforeQ----file---"+imagePath);

        try {

            // insertImage returns the new content URI as a string, or null when the insert fails,
            // which ends the method with null.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),imagePath, title, desc);

            System.out.println("-----url----:"+url);
            if (url == null) {
                return null;
            }

            // The scan broadcast refers to the original file path, not the inserted copy.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Returns only the file's name, e.g. "a.jpg" for "/x/a.jpg", unlike the relative path
        // returned on Android 10 and later.
        return new File(imagePath).getName();
    }
}
