package com.ralteza.magicbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout of the launcher's layouts.
 */
public class LinearMainLayout extends LinearLayout {
    public LinearMainLayout(Context context) {
        super(context);
    }

    public LinearMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
