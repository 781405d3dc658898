/*
 * Builds a download progress dialog and resizes a bar image to show the percentage. createDialog
 * must run first, since it inflates the layout and fills every view field that setProgress uses;
 * clicking the container sends message 10 to the supplied handler.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.PrintStream;

public class DownloadProgressDialog2 {
    public TextView percentText;
    public ImageView startIcon;
    public ImageView progressBar;
    public ImageView endIcon;
    public Context context;
    /**
     * Pixels of bar width per percent point, recomputed on every setProgress call.
     */
    public double scale;
    public RelativeLayout container;
    public Handler handler;
    public Drawable progressDrawable;

    public DownloadProgressDialog2(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Dialog createDialog() {
        Dialog dialog = new Dialog(this.context, 2131755197);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this.context).inflate(2131427448, null);

        this.percentText = ((TextView) view.findViewById(2131231982));
        this.startIcon = ((ImageView) view.findViewById(2131231176));
        this.progressBar = ((ImageView) view.findViewById(2131231165));
        this.endIcon = ((ImageView) view.findViewById(2131231167));
        this.container = ((RelativeLayout) view.findViewById(2131231839));
        this.progressDrawable = this.context.getResources().getDrawable(2131165943);


        this.percentText.setText("0%");

        this.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownloadProgressDialog2.this.handler.sendEmptyMessage(10);
            }
        });
        dialog.setContentView(view);
        return dialog;
    }


    /**
     * Synchronized so concurrent updates set text and layout one at a time; the width comes from
     * startIcon, so that view must already be measured, which a laid-out dialog gives.
     */
    public synchronized void setProgress(int progress) {
        // Width per percent point, leaving 20px of the track unused
        double dis = this.startIcon.getMeasuredWidth() - 20;
        Double.isNaN(dis);
        // Example: a measured width of 220 gives dis 200 and scale 2.0, so progress 45 sets the
        // bar to 90 pixels wide.
        this.scale = (dis / 100.0D);
        // Prints to standard output only; view state is unaffected.
        System.out.println("dis1 = " + this.endIcon.getMeasuredWidth() + "   " + this.scale);
        this.percentText.setText(progress + "%");
        this.progressBar.setPadding(0, 0, 0, 0);
        // The drawable loaded once in createDialog is reapplied on each update.
        this.progressBar.setBackgroundDrawable(this.progressDrawable);
        double d = this.scale;
        double d1 = progress;
        Double.isNaN(d1);
        // The cast truncates: scale 1.5 at progress 33 gives 49.5, so 49 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (d * d1), -2);
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("dis2 = ");
        double d2 = this.scale;
        double d3 = progress;
        Double.isNaN(d3);
        sb.append(d2 * d3);
        sb.append("   ");
        double d4 = this.scale;
        Double.isNaN(d3);
        sb.append((int) (d4 * d3));
        printStream.println(sb.toString());
        layoutParams.addRule(15);
        layoutParams.leftMargin = 10;
        // Applying the new params triggers a relayout, which shows the bar at its new width with a
        // 10-pixel left margin.
        this.progressBar.setLayoutParams(layoutParams);
    }
}
