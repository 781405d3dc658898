/*
 * Hooks the X5 web view's browser-side events into MoudleWebFragmentNew. JavaScript alert, confirm
 * and prompt become AlertDialogs on the fragment's activity, and file-input events set the
 * fragment's ready flag and hand the upload callback to the fragment. Custom views go into the
 * fragment's full-screen container, and load progress drives its progress bar. Geolocation and
 * WebRTC camera or microphone requests are shown as MessageDialogs, and for media the listener
 * classes in this package then request the Android permission and grant or deny the web request.
 * New windows open in a popup whose PopupWebViewClient sends each URL back to the fragment.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import androidx.appcompat.app.AlertDialog;

import app.dialog3.MessageDialog;

public class PermissionWebChromeClient extends WebChromeClient {

    /**
     * The fragment whose activity, views and upload state these callbacks use; the dialog and
     * permission classes reach it through this field.
     */
    public final MoudleWebFragmentNew fragment;

    public PermissionWebChromeClient(MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Each console message is printed to standard output with its level, text, source and
        // line, then handled as the base class does.
        System.out.println("--webWebCh-----onConsoleMessage------level:"+consoleMessage.messageLevel()+" msg:"+consoleMessage.message()+" resid:" +consoleMessage.sourceId()+" line:"+consoleMessage.lineNumber());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        System.out.println("-----web----onCreateWindow----" + resultMsg);
        try {
            // The popup gets its own WebView with a PopupWebViewClient, so its URLs go back to the
            // fragment instead of loading inside the popup.
            WebView popup = new WebView(view.getContext());
            popup.setWebViewClient(new PopupWebViewClient(this));
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
            // The message is sent only after the popup is set on the transport, and returning true
            // reports that a window was made.
            resultMsg.sendToTarget();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only if building or handing over the popup throws; the base class then decides.
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    //    交互式弹出框，alert警示框
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // 弹框并展示提示信息
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击后仅关闭弹框
            }

        });
        builder.create().show();
        // The page's alert is confirmed as soon as the dialog is shown, not when OK is pressed, so
        // the script goes on while the dialog is still open; OK only closes the dialog.
        result.confirm();
        return true;
    }

    //    交互式确认框
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
//弹框并展示提示信息
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.create().show();
        // The confirm is answered by the user's choice in the dialog; closing it counts as
        // declining.
        return true;
    }

    //交互式输入框
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
// 弹框并展示提示信息
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Alert");
        builder.setMessage(message);
        final EditText input = new EditText(fragment.getActivity());
        input.setText(defaultValue);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                result.confirm(input.getText().toString());
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.create().show();
        // Answered with the text the user enters, starting from the page's default text;
        // closing the dialog cancels the prompt.
        return true;
    }

    //  退出全屏，恢复竖屏
    @Override
    public void onHideCustomView() {
        try {
            // Leaving full screen removes every view from the full-screen container, locks the
            // activity to portrait and clears the fragment's full-screen flag. An exception in any
            // step is printed, and the steps before it stay applied.
            MoudleWebFragmentNew.getFullScreenContainer(fragment).removeAllViews();
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fragment.setFullScreen(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    处理 JavaScript <input type=file> 事件
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> fileChooserParams, FileChooserParams params) {
        // isCaptureEnabled is read only on Lollipop and later; on older versions the fragment's
        // ready flag keeps whatever value it last had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.setReady(params.isCaptureEnabled());
        }
        System.out.println("------onShowFileChooser-------" + fragment.isReady());
        // The upload callback, named fileChooserParams here, goes to the fragment, and returning
        // true tells the web view that the app handles the chooser.
        MoudleWebFragmentNew.showFileChooserForUris(fragment, fileChooserParams);
        return true;
    }

    //处理 JavaScript <input type=file> 事件
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Older entry point: any non-empty capture string sets ready to true, while null or an
        // empty string sets it to false. For example, a capture of "camera" gives true.
        if (capture != null && !capture.equals("")) {
            fragment.setReady(true);
        } else {
            fragment.setReady(false);
        }
        MoudleWebFragmentNew.showFileChooserForUri(fragment, uploadMsg);
    }



    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        try {
            // The page's custom view fills the full-screen container, the orientation follows the
            // sensor, and the fragment is marked full screen; any exception is printed and
            // swallowed.
            MoudleWebFragmentNew.getFullScreenContainer(fragment).addView(view, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//屏幕方向跟随传感器

            fragment.setFullScreen(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // At 100 the bar is hidden. Below 100 it is shown again if hidden and set to the value, so
        // progress 40 after a finished load makes the bar visible at 40.
        if (progress == 100) {
            MoudleWebFragmentNew.getProgressBar(fragment).setVisibility(View.GONE);

        } else {
            if (MoudleWebFragmentNew.getProgressBar(fragment).getVisibility() == View.GONE) {
                MoudleWebFragmentNew.getProgressBar(fragment).setVisibility(View.VISIBLE);
            }

            MoudleWebFragmentNew.getProgressBar(fragment).setProgress(progress);
        }
        super.onProgressChanged(webView, progress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        // The prompt names the requesting origin and offers allow and deny buttons.
        final MessageDialog dialog = new MessageDialog(fragment.getActivity(),"'"+origin+"'需要使用定位权限","","允许","拒绝");
        dialog.show();
        dialog.setListener(new MessageDialog.MessageListener() {
            public void onCancel() {
                dialog.dismiss();
                // Deny and allow both pass false as the last argument, the retain flag, so the
                // answer is not kept for later requests.
                callback.invoke(origin, false, false);
            }

            public void onConfirm() {
                dialog.dismiss();
                callback.invoke(origin, true, false);
            }
        });
    }

    //    处理webRTC请求
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The resource strings the engine asks for; their count decides which dialog is shown.
        String[] resources = request.getResources();
        System.out.println(resources.length + "request---" + request.getOrigin().getAuthority());
        // Only one- or two-resource requests are offered to the user; others are denied. A single resource must be video or audio
        // capture; two resources are taken as camera plus microphone without checking their names.
        if (resources.length == 1) {
            // Android VideoCapture
            if (resources[0].equals("android.webkit.resource.VIDEO_CAPTURE")) {

               MessageDialog dialog = new MessageDialog(fragment.getActivity(),"'"+request.getOrigin().getScheme()+"://"+request.getOrigin().getAuthority()+"'需要使用相机权限","","允许","拒绝");
                dialog.show();
                dialog.setListener(new CameraPermissionDialog(this,dialog, request, resources));
            } else if (resources[0].equals("android.webkit.resource.AUDIO_CAPTURE")) {
                // 音频
                MessageDialog dialog = new MessageDialog(fragment.getActivity(),"'"+request.getOrigin().getScheme()+"://"+request.getOrigin().getAuthority()+"'需要使用麦克风权限","","允许","拒绝");
                dialog.show();
                dialog.setListener(new AudioPermissionDialog(this,dialog, request, resources));
            } else {
                // A single resource other than video or audio capture is denied at once, with no
                // dialog.
                request.deny();
            }
        } else if (resources.length == 2) {

            MessageDialog dialog = new MessageDialog(fragment.getActivity(),"'"+request.getOrigin().getScheme()+"://"+request.getOrigin().getAuthority()+"'需要使用麦克风和相机权限","","允许","拒绝");
            dialog.show();
            dialog.setListener(new CameraAudioPermissionDialog(this,dialog, request, resources));
        } else {
            request.deny();
        }
    }
}
