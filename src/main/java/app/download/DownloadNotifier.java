/*
 * Turns download messages into UI updates. Whoever holds handler posts messages whose what code
 * picks a progress update, closing the progress dialog, or a success or failure toast. Loading the
 * class first makes sure the application object is initialized.
 */
package app.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class DownloadNotifier
{
    public Context context;

    public Handler handler;

    // Codes 1 to 3 are named constants, and codes 4 to 6 appear as bare numbers in the switch.
    private static final int UPDATE_PROGRESS = 1;

    private static final int DOWNLOAD_COMPLETE = 2;

    private static final int DOWNLOAD_FAIL = 3;

    static
    {
        // Only the final check decides anything: initialize runs when the application reports it
        // is not yet initialized.
        IpApplication.getInstance().isInitialized();
        IpApplication.getInstance().isInitialized();
        IpApplication.getInstance().isInitialized();
        IpApplication.getInstance().isInitialized();
        if (!IpApplication.getInstance().isInitialized())
        {
            IpApplication.getInstance().initialize();
        }
        new Handler(new Handler.Callback()
        {

            public boolean handleMessage(Message arg0)
            {
                return false;
            }
        });
    }

    public DownloadNotifier(Context context)
    {
        // 接收信息，来显示下载进度等。。
        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                // 这里处理handler的信息
                switch (msg.what)
                {
                    case UPDATE_PROGRESS:
                        // arg1 and arg2 are passed through unchanged as the two progress values.
                        DownloadProgressDialog.getInstance().updateProgress(msg.arg1, msg.arg2);
                        break;

                    case DOWNLOAD_COMPLETE:
                        DownloadProgressDialog.getInstance().closeActivity();
                        break;

                    case DOWNLOAD_FAIL:
                        DownloadProgressDialog.getInstance().closeActivity();
                        Toast.makeText(DownloadNotifier.this.context, "插件下载失败", Toast.LENGTH_SHORT).show();
                        break;

                    case 4:
                        Toast.makeText(DownloadNotifier.this.context, "插件下载成功", Toast.LENGTH_SHORT).show();
                        break;

                    case 5:
                        Toast.makeText(DownloadNotifier.this.context, "插件下载成功", Toast.LENGTH_SHORT).show();
                        break;

                    // Unlike code 3, this failure path leaves the progress dialog open.
                    case 6:
                        Toast.makeText(DownloadNotifier.this.context, "插件下载失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

            }
        };
        // context is set after the handler exists but is read only when a message arrives, so the
        // toasts see it.
        this.context = context;
    }
}
