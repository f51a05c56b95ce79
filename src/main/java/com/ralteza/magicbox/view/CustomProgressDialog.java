/*
 * Lays out a message line above a percentage line that starts at 0%. setProgress replaces only the
 * percentage line and appends the sign itself, so callers pass the bare number: "42" shows as 42%.
 */
package com.ralteza.magicbox.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a message and the download's percentage.
 */
public class CustomProgressDialog extends Dialog {
    private TextView mProgress;

    public CustomProgressDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView text = new TextView(context);
        text.setText(message);
        mProgress = new TextView(context);
        mProgress.setText("0%");
        layout.addView(text);
        layout.addView(mProgress);
        setContentView(layout);
    }

    public void setProgress(String progress) {
        mProgress.setText(progress + "%");
    }
}
