/*
 * Shows a non-cancellable confirm dialog with a title and a scrollable message, using one of two
 * button layouts picked by the mode string. The constructor only stores the texts. The views are
 * built in onCreate through setupViews, which the platform runs on the first show. Each button
 * dismisses the dialog and then calls the Listener, so setListener must be called before the user
 * can press a button.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.InnerScrollView;

public class ContentDialog extends Dialog {

    public Context context;
    /**
     * Only the exact value "1" selects the ll_tby2 layout; null or any other value selects
     * ll_tby1.
     */
    public String mode;
    public String titleText;
    public String contentText = "";
    public ContentDialog(Context context, String mode, String title, String content) {
        super(context, R.style.showDialog);
        this.context = context;
        this.titleText = title;
        this.contentText = content;
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.content_dialog, null);
        setContentView(view);
        // Back presses and outside touches are ignored, so the dialog closes only through its
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tv_title = (TextView)findViewById(R.id.dialog_title);
        TextView tv_content = (TextView)findViewById(R.id.dialog_content);
        Button btn_confirm = (Button)findViewById(R.id.dialog_confirm);
        Button btn_cancel = (Button)findViewById(R.id.dialog_cancel);
        InnerScrollView innerSrollView = (InnerScrollView)findViewById(R.id.inner_scrollview);
        LinearLayout ll_tby2 = (LinearLayout)findViewById(R.id.ll_tby2);
        LinearLayout ll_tby1 = (LinearLayout)findViewById(R.id.ll_tby1);
        Button btn_confirm_single = (Button)findViewById(R.id.btn_confirm_single);
        // INVISIBLE rather than GONE keeps the hidden row's space in the layout, so the dialog
        // height is the same in both modes.
        if(mode != null && mode.equals("1")){
            ll_tby1.setVisibility(View.INVISIBLE);
            ll_tby2.setVisibility(View.VISIBLE);
        }else{
            ll_tby1.setVisibility(View.VISIBLE);
            ll_tby2.setVisibility(View.INVISIBLE);
        }
        // The maximum height comes from the dimen6 resource converted to pixels, so it follows the
        // device's screen density.
        innerSrollView.setMaxHeight(context.getResources().getDimensionPixelSize(R.dimen.dimen6));
        btn_confirm.setText(context.getResources().getString(R.string.confirm));
        btn_cancel.setText(context.getResources().getString(R.string.cancel));
        tv_title.setText(titleText);
        tv_content.setText(contentText);
        // The paired confirm button and the single confirm button both report onConfirm, so a
        // listener gets the same callback in either mode.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onConfirm();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onCancel();
            }
        });
        btn_confirm_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onConfirm();
            }
        });
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is 70% of the screen width, truncated: a 1080 px screen gives 756 px.
        p.width = (int)(context.getResources().getDisplayMetrics().widthPixels*0.70);
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.showDialogAnim);
    }

    public ContentDialog.Listener listener;
    public void setListener(ContentDialog.Listener listener){
        this.listener = listener;
    }

    public interface Listener{
        void onConfirm();
        void onCancel();
    }
}
