/*
 * A pass-through LinearLayout subclass; the constructor taking an AttributeSet is what lets XML
 * layouts inflate it.
 */
package com.ralteza.magicbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout of the launcher's layouts.
 */
public class PercentLinearLayout extends LinearLayout {
    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
