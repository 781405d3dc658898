/*
 * setScrollText splits the text on newlines, shows the first line and, when there are two or more
 * lines, posts nextLine. nextLine advances lineIndex and reposts itself every 3000 ms. Both
 * setScrollText and detaching from the window cancel the pending post, so only one cycle runs at a
 * time.
 */
package com.zj.smartcity.zhijiang.activities.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Warning banner: shows the wrapped warning text one line at a time, moving to the next line every
 * few seconds.
 */
public class ScrollTextView extends TextView {

    public String[] lines = new String[0];
    public int lineIndex = 0;
    /**
     * With three lines the index runs 1, 2, 0, 1 and so on; with one line or none it stops without
     * reposting.
     */
    public final Runnable nextLine = new Runnable() {
        @Override
        public void run() {
            if (lines.length > 1) {
                lineIndex = (lineIndex + 1) % lines.length;
                setText(lines[lineIndex]);
                postDelayed(this, 3000);
            }
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollText(String text) {
        // Cancelling first keeps a second call from starting a second, parallel cycle.
        removeCallbacks(nextLine);
        lines = text == null ? new String[0] : text.split("\n");
        lineIndex = 0;
        setText(lines.length > 0 ? lines[0] : "");
        if (lines.length > 1) {
            postDelayed(nextLine, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextLine);
        super.onDetachedFromWindow();
    }
}
