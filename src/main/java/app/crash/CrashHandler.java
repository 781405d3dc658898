/*
 * Takes over uncaught exceptions for the whole process, shows a notice, blanks cached preference
 * entries and writes a crash report. init must run first: it saves the context and the earlier
 * default handler, then registers the singleton. On a crash, handleException starts a toast
 * thread, clears the cache keys, fills deviceInfo and calls saveCrashInfo, which logs, records and
 * files the report.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;

import app.config.AppConstants;
import app.util.Logger;
import app.util.prefs.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler
        implements Thread.UncaughtExceptionHandler
{
    public static CrashHandler instance = new CrashHandler();
    /**
     * Handler that was installed before init; a crash reaches it only when handleException returns
     * false.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Filled by collectDeviceInfo and written out by saveCrashInfo; repeated collection overwrites
     * the same keys.
     */
    public Map<String, String> deviceInfo = new HashMap();
    public Context context;
    /**
     * The pattern has no colons, so the formatted time can go straight into the crash file name.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

    public void init(Context context)
    {
        this.context = context;
        // Read before registering this object, otherwise the saved handler would be this handler
        // itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, and only then does an earlier
        // handler get the crash; every non-null throwable, or a missing earlier handler, leads to
        // the sleep and kill below.
        if ((!handleException(ex)) && (this.defaultHandler != null)) {
            this.defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause leaves the toast thread time to show its message before the process is
                // killed.
                Thread.sleep(2000L);
            }catch (InterruptedException e) {
            }

            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public final boolean handleException(Throwable ex) {
        if (ex == null)
            return false;


        // Toast needs a Looper on the calling thread, so this thread prepares one, shows the
        // message, asks the application to exit and then loops.
        new Thread()
        {
            public void run() {
                Looper.prepare();
                Toast.makeText(CrashHandler.this.context, "很抱歉,程序出现异常,即将退出.", 0).show();
                IpApplication.getInstance().exitApp();
                Looper.loop();
            }
        }
                .start();

        // Clear cached template and menu data
        PreferenceHelper.getCacheStore(this.context).putString("templateVersion", "");
        PreferenceHelper.getCacheStore(this.context).putString("menuVersion", "");
        PreferenceHelper.getCacheStore(this.context).putString("homeData", "");
        PreferenceHelper.getCacheStore(this.context).putString("commenmenus", "");
        PreferenceHelper.getCacheStore(this.context).putString("lc_template", "");
        PreferenceHelper.getCacheStore(this.context).putString("citygrid", "");

        PreferenceHelper.getCacheStore(this.context).putString("homelist", "");
        PreferenceHelper.getCacheStore(this.context).putString("my_top", "");
        PreferenceHelper.getCacheStore(this.context).putString("my_mid", "");
        PreferenceHelper.getCacheStore(this.context).putString("elder", "");
        PreferenceHelper.getCacheStore(this.context).putString("menu", "");
        AppConstants.setAdPicDownload(this.context, "");

        collectDeviceInfo(this.context);
        saveCrashInfo(ex);

        return true;
    }


    public final String saveCrashInfo(Throwable ex)
    {
        StringBuffer sb = new StringBuffer();
        // Each entry becomes one key=value line ending in CRLF, in HashMap iteration order.
        for (Map.Entry entry : this.deviceInfo.entrySet()) {
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            sb.append(key + "=" + value + "\r\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Each cause in the chain is printed again after the top-level trace.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);

        // Only the trace text goes to RecordManager; the log line also carries the device data.
        RecordManager.getInstance(this.context).addException(result);
        Logger.logAlways("ERROR", sb.toString());
        try
        {
            String time = this.dateFormat.format(Calendar.getInstance().getTime());
            String fileName = "crash" + time + ".txt";
            // When external storage is not mounted nothing is written, yet the file name is still
            // returned; any failure while writing is logged and gives null.
            if (Environment.getExternalStorageState().equals("mounted"))
            {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/intelligenceportal/examplecorp/log/crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Opened in append mode, so a second crash within the same second adds to the
                // existing file.
                FileOutputStream fos = new FileOutputStream(path + fileName, true);

                try
                {
                    fos.write(sb.toString().getBytes());
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            Logger.logException("CrashHandler", "an error occured while writing file...", e);
        }return null;
    }

    public void collectDeviceInfo(Context ctx)
    {
        try
        {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 1);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                this.deviceInfo.put("versionName", versionName);
                this.deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Every static field of Build is read by reflection; a field whose read or toString fails
        // is skipped without stopping the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields)
            try {
                field.setAccessible(true);
                this.deviceInfo.put(field.getName(), field.get(null).toString());
                String msg = field.getName() + " : " + field.get(null);
            } catch (Exception e) {
            }
    }
}
