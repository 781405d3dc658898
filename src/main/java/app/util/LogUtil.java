/*
 * Writes diagnostic output to the console and to text files under the external storage directory.
 * Error and info logs share the static logLevel switch: at 2 neither writes files, though errors
 * are still printed to standard error. reportException must fill the shared deviceInfo map through
 * collectDeviceInfo before saveCrashLog reads it. saveCrashLog then writes one crash report
 * combining that map, the exception's stack traces and a description. File writes are skipped when
 * external storage is not mounted, and failures opening or writing files are printed instead of
 * thrown.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LogUtil {
    /**
     * Shared by all three writers. The hyphens in the time part keep colons out of the file names
     * built from it.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    /**
     * Filled by collectDeviceInfo and read by saveCrashLog. Because it is static, the last
     * collection is what every later report contains.
     */
    public static Map<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * 日志级别，为2时不往log文件夹写log
     */
    public static int logLevel = 2;

    /**
     * 错误的输出<br>
     * 参数传入exception类型 (e,this.getClass,'des')
     * @param e
     * @param clazz
     * @param description
     */
    public static void writeErrorLog(Exception e,
                                     Class clazz,
                                     String description) {
        e.getStackTrace();
        System.err.println("--des:---"+description+"msg:"+e.getMessage());
        // The stderr line above is printed even at level 2; only the file write is suppressed.
        if (logLevel == 2) return;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String currentDate = timeFormat.format(Calendar.getInstance().getTime());
                String currentDateDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/intelligenceportal/examplecorp/log/error";
                File writeDir = new File(currentDateDir);
                if (!writeDir.exists()) {
                    writeDir.mkdirs();
                }

                // The file is named after the current second and opened with PrintWriter, which
                // truncates, so two errors logged within the same second leave only the later one.
                currentDateDir += "/" + currentDate + ".txt";
                PrintWriter writer = new PrintWriter(new File(currentDateDir));
                writer.append("classname:" + clazz.getName() + "\r\n");
                writer.append("package:" + clazz.getPackage() + "\r\n");
                writer.append("description:" + description + "\r\n");
                if (e != null) e.printStackTrace(writer);
                writer.flush();
                writer.close();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 在普通文件夹写日志<br/>
     * 参数传入(tag,log.class,'data')
     * @param title
     * @param clazz
     * @param content
     */
    public static void writeInfoLog(String title,
                                    Class clazz,
                                    String content) {
        // Unlike writeErrorLog, this returns before printing anything at level 2.
        if (logLevel == 2) return;
        System.out.println("--title:---"+title+"content:"+content);
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String currentDate = timeFormat.format(Calendar.getInstance().getTime());
                String currentDateDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/intelligenceportal/examplecorp/log/log";
                File writeDir = new File(currentDateDir);
                if (!writeDir.exists()) {
                    writeDir.mkdirs();
                }

                // There is one file per title and class pair. For example, title "net" from class
                // app.util.QrCodeUtil goes to net_app.util.QrCodeUtil_info.txt, and the true flag
                // below appends each entry to it.
                currentDateDir += "/" + title + "_" + clazz.getName() + "_info" + ".txt";
                FileWriter writer = new FileWriter(new File(currentDateDir), true);
                try {
                    writer.append("[" + currentDate + "]");
                    writer.append("classname:" + clazz.getName() + "\t");
                    writer.append("package:" + clazz.getPackage() + "\t");
                    writer.append("description:" + content + "\r\n");
                    writer.flush();
                } finally {
                    writer.close();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 收集设备信息并保存崩溃日志
     * @param ctx
     * @param description
     */
    public static void reportException(Exception e,Context ctx,String description) {
        // Order matters: saveCrashLog reads deviceInfo, so collecting first puts this context's
        // package and build values into the report.
        collectDeviceInfo(ctx);
        //保存日志文件
        saveCrashLog(e,description);
    }

    /**
     * 收集android 系统详细信息
     * @param ctx
     */
    public static void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // The map is cleared before collecting, so entries from an earlier call don't linger.
            // If the package lookup fails, only the build fields are added.
            deviceInfo.clear();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            // A missing versionName is stored as the text "null", so the key is still present in
            // the report.
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null"
                        : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each declared field of Build, for example MODEL or BRAND, is read by reflection with a
        // null receiver. A field whose read or toString fails, such as one holding null, is
        // printed and skipped without stopping the loop.
        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                //获取指定字段的值
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Save crash Information to local SD file
     * @return FileName Saved
     */
    private static String saveCrashLog(Throwable e,String description){
        // The report lists one key=value line per deviceInfo entry in HashMap iteration order.
        // These are followed by the stack trace, then a trace for each cause in the chain, then
        // the description.
        StringBuffer sb = new StringBuffer();
        for(Map.Entry<String, String> entry:deviceInfo.entrySet()){
            String key = entry.getKey();
            String info = entry.getValue();
            sb.append(key + "=" + info + "\r\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);

        Throwable cause = e.getCause();
        while(cause != null){
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        sb.append("\r\ndescription:" + description);
        // The full report goes to Logger.logAlways with the tag ERROR before any file is
        // attempted, so it is passed on even when storage is unavailable.
        Logger.logAlways("ERROR",sb.toString());
        try {
            // Crash files go under a different directory from the error and info logs. The true
            // flag appends when two reports share the same second.
            String fileName = "crash_caughted_" + timeFormat.format(Calendar.getInstance().getTime()) + ".txt";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/intelligenceportal/log/crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName, true);
                try {
                    fos.write(sb.toString().getBytes());
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
            // The name is returned whether or not storage was mounted, so a non-null result
            // doesn't prove a file was written; null means an exception was caught.
            return fileName;
        } catch (Exception m) {
            m.printStackTrace();
        }
        return null;
    }

}
