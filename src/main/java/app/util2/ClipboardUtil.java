/*
 * Small helpers: an empty-string test, and copying plain text to the system clipboard with a
 * toast.
 */
package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtil {
    /**
     * Only null and "" count as empty; a whitespace-only string such as " " does not.
     */
    public static boolean isEmpty(String targetStr) {
        if (targetStr == null || targetStr.equals("")) {
            return true;
        }

        return false;
    }


    /**
     * @param content   要拷贝的内容
     */
    public static void copyToClipboard(Context context, String content, String toastText){
        //剪切板管理器
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If no clipboard service is returned, nothing is copied and no toast is shown.
        if(clip != null){
            //剪切板数据内容
            ClipData clipData = ClipData.newPlainText("kyx", content);
            clip.setPrimaryClip(clipData);
            // The toast appears only when the clipboard reports a primary clip after the set.
            if(clip.hasPrimaryClip()){ //剪切板内容是否为空
                //从剪切板获取数据
                clip.getPrimaryClip().getItemAt(0).getText();
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
