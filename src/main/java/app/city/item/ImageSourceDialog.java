/*
 * Builds and shows a dialog docked at the top or bottom that offers a camera photo or a gallery
 * pick. Each show method creates a new Dialog around the one inflated content view and wires its
 * rows to the listener classes. Those listeners show a rationale and, on confirm, call back into
 * the check methods here. Each check method calls e_2.a, gives it a permission and a b callback,
 * and from b calls captureFromCamera or pickFromAlbum. The start methods dismiss the dialog, set
 * ZhimaManager.paused, and launch with request code 6 (camera) or 1 (picker), from the fragment if
 * one is given, else from the activity.
 */
package app.city.item;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.config.ZhimaManager;
import app.util2.PermissionUtil;

import com.huawei.hms.scankit.R;

import g.g.a.b;
import g.g.a.c;
import g.g.a.e_2;

import java.io.File;
import java.util.List;

public class ImageSourceDialog {
    /**
     * Replaced by each show method. It stays null until the first show call, which is why dismiss
     * checks it.
     */
    public Dialog dialog;
    /**
     * Window animation resource; 0 keeps the default animation.
     */
    public int animStyle;
    /**
     * True docks the window at the top. False, the constructor default, docks it at the bottom.
     */
    public boolean atTop;
    /**
     * Fraction of the display height, read only by showDialog. The other show methods leave the
     * window height unchanged.
     */
    public float heightRatio;
    /**
     * 0 makes the show methods use the Dialog's default theme.
     */
    public int themeResId;
    /**
     * Must be an Activity for the ForFragment check methods, because they cast it.
     */
    public Context context;
    /**
     * Inflated once and reused by every dialog, so it is detached from any earlier parent before
     * it is set again.
     */
    public View contentView;
    
    public ImageSourceDialog(final Context context, final int theme, final int layout) {
        this.atTop = false;
        this.heightRatio = 0.5f;
        this.themeResId = theme;
        this.context = context;
        // With a null root the layout's own root layout parameters are dropped, so the window
        // attributes set later decide the size.
        this.contentView = View.inflate(context, layout, null);
    }
    
    /**
     * Camera check for the picker's fragment path. The b callback starts the capture only when its
     * flag is true. The a callback shows a toast when its flag is true and otherwise passes the
     * list to PermissionUtil.handleDenied.
     */
    public final void checkCameraPermissionForFragment(final Activity activity, final Fragment fragment, final Uri uri) {
        // Uses this.context rather than the activity argument, so the cast fails if the dialog was
        // built with a non-Activity context.
        final e_2 request = e_2.a((Activity)this.context);
        request.a("android.permission.CAMERA");
        request.a(new b() {
            @Override
            public void a(final List<String> list, final boolean b) {
                if (b) {
                    Toast.makeText(ImageSourceDialog.this.context, "\u8bf7\u5230\u201c\u6211\u7684-\u8bbe\u7f6e\u201d\u4e2d\uff0c\u8fdb\u5165\u201c\u7cfb\u7edf\u6743\u9650\u201d\u5f00\u542f\u76f8\u5173\u6743\u9650\uff01", Toast.LENGTH_SHORT).show();
                }
                else {
                    PermissionUtil.handleDenied(ImageSourceDialog.this.context, list);
                }
            }
            
            @Override
            public void b(final List<String> list, final boolean b) {
                if (b) {
                    ImageSourceDialog.this.captureFromCamera(activity, fragment, uri);
                }
            }
        });
    }
    
    public final void captureFromCamera(final Activity activity, final Fragment fragment, final Uri uri) {
        this.startCameraCapture(activity, fragment, uri);
    }
    
    public final void pickFromAlbum(final Activity activity, final Fragment fragment, final Uri uri) {
        this.startAlbumPick(activity, fragment, uri);
    }
    
    public final void startCameraCapture(final Activity activity, final Fragment fragment, final Uri uri) {
        // The dialog is closed first, even if the camera then cannot be started.
        this.dismiss();
        ZhimaManager.paused = true;
        // If external storage is not mounted, nothing is launched and the user sees no message.
        if (Environment.getExternalStorageState().equals("mounted")) {
            try {
                final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // make sure the folder of the output file exists
                final String substring = uri.getPath().substring(0, uri.getPath().lastIndexOf("/"));
                final File file = new File(substring);
                if (!file.exists()) {
                    file.mkdirs();
                }
                intent.putExtra("orientation", 0);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(3);
                }
                // The "output" extra tells the camera app where to write the full-size image.
                intent.putExtra("output", uri);
                // A fragment is preferred so the result reaches its onActivityResult; otherwise
                // the activity receives the result.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 6);
                }
                else {
                    activity.startActivityForResult(intent, 6);
                }
            }
            catch (ActivityNotFoundException ex) {
                Toast.makeText(this.context, "未找到可用的相机应用", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Uri-only camera check. The request uses the activity argument instead of this.context. When
     * b's flag is true, the capture starts with a null fragment, so the activity receives the
     * result.
     */
    public final void checkCameraPermission(final Activity activity, final Uri uri) {
        final e_2 request = e_2.a(activity);
        request.a("android.permission.CAMERA");
        request.a(new b() {
            @Override
            public void a(List<String> list, boolean isAlwaysDenied) {
                if (isAlwaysDenied) {
                    Toast.makeText(activity, "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
                } else {
                    PermissionUtil.handleDenied(activity, list);
                }
            }

            @Override
            public void b(List<String> list, boolean isGranted) {
                if (isGranted) {
                    ImageSourceDialog.this.captureFromCamera(activity, null, uri);
                }
            }
        });
    }
    
    /**
     * Shows the content view as a full-width dialog without wiring any listeners. The height is
     * the display height times heightRatio, for example 2000 px at 0.5 gives 1000.
     */
    public void showDialog(final boolean canceledOnTouchOutside) {
        if (this.themeResId == 0) {
            this.dialog = new Dialog(this.context);
        }
        else {
            this.dialog = new Dialog(this.context, this.themeResId);
        }
        this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The no-title feature must be requested before setContentView or the window throws.
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Removing the view from an earlier dialog avoids the exception Android throws when a view
        // that already has a parent is added again.
        if (this.contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
        }
        this.dialog.setContentView(this.contentView);
        final Window window = this.dialog.getWindow();
        final Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = 1 * defaultDisplay.getWidth();
        attributes.height = (int)(defaultDisplay.getHeight() * this.heightRatio);
        if (this.atTop) {
            attributes.gravity = Gravity.TOP;
        }
        else {
            attributes.gravity = Gravity.BOTTOM;
        }
        if (this.animStyle != 0) {
            window.setWindowAnimations(this.animStyle);
        }
        window.setAttributes(attributes);
        this.dialog.show();
    }
    
    /**
     * Storage counterpart of checkCameraPermissionForFragment, requesting c.c. Unlike the camera
     * check, its b callback opens the album picker without looking at its flag.
     */
    public final void checkStoragePermissionForFragment(final Activity activity, final Fragment fragment, final Uri uri) {
        final e_2 request = e_2.a((Activity)this.context);
        request.a(c.c);
        request.a(new b() {
            @Override
            public void a(final List<String> list, final boolean b) {
                if (b) {
                    Toast.makeText(ImageSourceDialog.this.context, "\u8bf7\u5230\u201c\u6211\u7684-\u8bbe\u7f6e\u201d\u4e2d\uff0c\u8fdb\u5165\u201c\u7cfb\u7edf\u6743\u9650\u201d\u5f00\u542f\u76f8\u5173\u6743\u9650\uff01", Toast.LENGTH_SHORT).show();
                }
                else {
                    PermissionUtil.handleDenied(ImageSourceDialog.this.context, list);
                }
            }
            
            @Override
            public void b(final List<String> list, final boolean b) {
                ImageSourceDialog.this.pickFromAlbum(activity, fragment, uri);
            }
        });
    }
    
    public View getView() {
        return this.contentView;
    }
    
    /**
     * Affects only the next showDialog call, because the height is read when the window is set up.
     */
    public void setHeightRatio(final float heightRatio) {
        this.heightRatio = heightRatio;
    }
    
    /**
     * Shows the two-source picker for callers that have no fragment. The width is 80% of the
     * display, for example 864 px on a 1080 px screen. The cancel, camera and album views are
     * wired to the Uri listener classes.
     */
    public void showUriPicker(final boolean canceledOnTouchOutside, final Activity activity, final Uri uri) {
        if (this.themeResId == 0) {
            this.dialog = new Dialog(this.context);
        }
        else {
            this.dialog = new Dialog(this.context, this.themeResId);
        }
        this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (this.contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
        }
        this.dialog.setContentView(this.contentView);
        final Window window = this.dialog.getWindow();
        final Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int)(defaultDisplay.getWidth() * 0.8);
        if (this.atTop) {
            attributes.gravity = Gravity.TOP;
        }
        else {
            attributes.gravity = Gravity.BOTTOM;
        }
        if (this.animStyle != 0) {
            window.setWindowAnimations(this.animStyle);
        }
        window.setAttributes(attributes);
        final View cancelView = this.contentView.findViewById(2131231207);
        final LinearLayout linearLayout = (LinearLayout)this.contentView.findViewById(2131231553);
        final LinearLayout linearLayout2 = (LinearLayout)this.contentView.findViewById(2131231550);
        cancelView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                ImageSourceDialog.this.dismiss();
            }
        });
        // The Uri listeners show the rationale and, on confirm, call checkCameraPermission or
        // checkStoragePermission.
        linearLayout.setOnClickListener(new CameraUriClickListener(this, activity, uri));
        linearLayout2.setOnClickListener(new AlbumUriClickListener(this, activity, uri));
        this.dialog.show();
    }
    
    /**
     * Uri-only storage check. The request uses the activity argument, and b always opens the
     * picker with a null fragment, so the activity gets the result for request code 1.
     */
    public final void checkStoragePermission(final Activity activity, final Uri uri) {
        final e_2 request = e_2.a(activity);
        request.a(c.c);
        request.a(new b() {
            @Override
            public void a(List<String> list, boolean isAlwaysDenied) {
                if (isAlwaysDenied) {
                    Toast.makeText(activity, "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
                } else {
                    PermissionUtil.handleDenied(activity, list);
                }
            }

            @Override
            public void b(List<String> list, boolean isGranted) {
                ImageSourceDialog.this.pickFromAlbum(activity, null, uri);
            }
        });
    }
    
    /**
     * Shows the picker for callers with an optional fragment. s selects which sources appear, and
     * the camera and album results go to the fragment when it is not null.
     */
    public void showPickerDialog(final boolean canceledOnTouchOutside, final Activity activity, final Fragment fragment, final Uri uri, final String s) {
        if (this.themeResId == 0) {
            this.dialog = new Dialog(this.context);
        }
        else {
            this.dialog = new Dialog(this.context, this.themeResId);
        }
        this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (this.contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
        }
        this.dialog.setContentView(this.contentView);
        final Window window = this.dialog.getWindow();
        final Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int)(defaultDisplay.getWidth() * 0.8);
        if (this.atTop) {
            attributes.gravity = Gravity.TOP;
        }
        else {
            attributes.gravity = Gravity.BOTTOM;
        }
        if (this.animStyle != 0) {
            window.setWindowAnimations(this.animStyle);
        }
        window.setAttributes(attributes);
        final View cancelView = this.contentView.findViewById(2131231207);
        final LinearLayout linearLayout = (LinearLayout)this.contentView.findViewById(R.id.top);
        final LinearLayout linearLayout2 = (LinearLayout)this.contentView.findViewById(2131231553);
        final LinearLayout linearLayout3 = (LinearLayout)this.contentView.findViewById(2131231550);
        final TextView textView2 = (TextView)this.contentView.findViewById(2131231983);
        final TextView textView3 = (TextView)this.contentView.findViewById(2131231984);
        // the mode decides whether both sources or only one of them is offered
        if (s == null) {
            linearLayout.setVisibility(0);
            textView2.setVisibility(8);
            textView3.setVisibility(8);
        }
        else if (s.equals("onlyAlbum")) {
            // For "onlyAlbum", the two-source row is removed from the layout (8) and only the
            // album text is shown (0).
            linearLayout.setVisibility(8);
            textView2.setVisibility(0);
            textView3.setVisibility(8);
        }
        else if (s.equals("onlyCamera")) {
            // "onlyCamera" likewise shows only the camera text. Any other value behaves like null
            // and shows the top row.
            linearLayout.setVisibility(8);
            textView2.setVisibility(8);
            textView3.setVisibility(0);
        }
        else {
            linearLayout.setVisibility(0);
            textView2.setVisibility(8);
            textView3.setVisibility(8);
        }
        // Listeners are attached to every entry regardless of its visibility; hidden entries
        // simply cannot be tapped.
        textView2.setOnClickListener(new AlbumFragmentClickListener(this, activity, fragment, uri));
        textView3.setOnClickListener(new CameraFragmentClickListener(this, activity, fragment, uri));
        cancelView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                ImageSourceDialog.this.dismiss();
            }
        });
        // Both row listeners carry the fragment, which may be null. The capture and pick steps
        // then fall back to the activity.
        linearLayout2.setOnClickListener(new CameraClickListener(this, activity, fragment, uri));
        linearLayout3.setOnClickListener(new AlbumClickListener(this, activity, fragment, uri));
        this.dialog.show();
    }
    
    public void setAnimStyle(final int animStyle) {
        this.animStyle = animStyle;
    }
    
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
    
    public final void startAlbumPick(final Activity activity, final Fragment fragment, final Uri uri) {
        // Dismissed first, as on the camera path, so the dialog is gone before the picker appears.
        this.dismiss();
        ZhimaManager.paused = true;
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, 1);
        }
        else {
            activity.startActivityForResult(intent, 1);
        }
    }
}
