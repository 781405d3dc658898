/*
 * Shows a loading dialog with a transparent background, an animated progress image and an optional
 * message. show() first lets the platform build the views, then starts a linear animation on the
 * image; dismiss() closes the dialog and clears that animation. Both methods catch exceptions, so
 * a failed show or dismiss does not reach the caller.
 */
package app.dialog3;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

public class LoadingDialog extends AlertDialog {
    public Activity activity;
    public String message;
    public TextView messageView;

    /**
     * Uses the default theme and no message; the two-argument constructor uses dialog_me and sets
     * a message.
     */
    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            ImageView img = (ImageView) findViewById(R.id.loading_progress);
            img.clearAnimation();
        } catch (Exception e){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog3_loading);
        messageView = (TextView) findViewById(R.id.message);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // A null or empty message leaves the layout's own text in place.
        if(this.message != null && !"".equals(this.message)) {
            this.messageView.setText(this.message);
        }
    }

    public LoadingDialog(Activity activity, String message) {
        super(activity,R.style.dialog_me);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void show() {
        try {
            // super.show() must come first: on the first show it runs onCreate, and only then can
            // the image be found.
            super.show();
            ImageView img = (ImageView) this.findViewById(R.id.loading_progress);
            Animation operatingAnim = AnimationUtils.loadAnimation(this.activity, R.anim.loading);
            operatingAnim.setFillAfter(false);
            // Linear interpolation keeps the animation's rate constant, with no easing at the
            // start or end of each run.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            img.startAnimation(operatingAnim);
        } catch (Exception e){
            System.out.println("authDialog----3"+e.toString());
        }

    }
}
