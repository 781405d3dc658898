/*
 * Displays a non-cancelable popup whose image comes from HomePopuInfo's URL, and reports a tap on
 * the image or on the close button to PopupListener before dismissing. Views are built in
 * onCreate, so the layout and listeners exist only once the dialog is first shown.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.city.image.ImageUtils;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.model.main.city.HomePopuInfo;

/**
 * 首页弹窗
 */
public class HomePopupDialog extends Dialog {

    public PopupListener listener;
    public Context context;
    public HomePopuInfo info;


    public HomePopupDialog(Context context, HomePopuInfo info) {
        super(context, R.style.custom_dialog_style);
        this.context = context;
        this.info = info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.e_dialog_popup, null);
        setContentView(view);
        // With back presses and outside touches disabled, only the two click targets below can
        // close the popup.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ImageView imageView = view.findViewById(R.id.popup_image);
        // Dialog.findViewById searches the content set just above, so it finds the same views as
        // view.findViewById.
        ImageView cancel = (ImageView) findViewById(R.id.popup_close);

        ImageUtils.loadImageWithPlaceholder(imageView, cancel, info.getImageUrl(), R.drawable.w_img_default_home);

        cancel.setOnClickListener(new ClickListener());
        imageView.setOnClickListener(new ClickListener());

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Scales the window to 79% of the display width, e.g. 0.79 × 1080 = 853.2, cast down to
        // 853 pixels.
        lp.width = (int) (0.79 * width);
        window.setAttributes(lp);
    }

    public class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_image:
                    // The listener is called before dismiss and without a null check, so
                    // setListener must come before any click.
                    listener.onImageClick();
                    dismiss();
                    break;
                case R.id.popup_close:
                    listener.onClose();
                    dismiss();
                    break;
            }
        }
    }


    public interface PopupListener{
        void onImageClick();
        void onClose();
    }

}
