/*
 * Builds a bottom sheet in code with two full-width text rows, capture and cancel, and forwards
 * each tap to a listener. The listener is read when a row is tapped, so setListener works any time
 * after construction. Closing the sheet is left to the listener, except for cancel when no
 * listener is set.
 */
package app.portal.main.city.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet with "拍照" and "取消"; the choice goes to the Listener.
 */
public class ActionSheetDialog extends Dialog {

    public interface Listener {
        void onCapture();

        void onCancel();
    }

    public Listener listener;

    public ActionSheetDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android refuses window features once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(option(context, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture row never closes the sheet itself; the listener has to call dismiss.
                if (listener != null) {
                    listener.onCapture();
                }
            }
        }));
        layout.addView(option(context, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With a listener set, cancel only notifies it and the sheet stays open until
                    // the listener dismisses it.
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        }));
        setContentView(layout);
        // Bottom gravity plus MATCH_PARENT width and WRAP_CONTENT height pin the sheet to the
        // screen foot at full width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView option(Context context, String text, View.OnClickListener click) {
        TextView view = new TextView(context);
        // 14 dp in pixels, truncated: at density 2.0 this gives 28 px, at 1.5 it gives 21 px.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        // Without a unit, setTextSize uses sp, so this is 16 sp.
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#222222"));
        view.setText(text);
        view.setOnClickListener(click);
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
