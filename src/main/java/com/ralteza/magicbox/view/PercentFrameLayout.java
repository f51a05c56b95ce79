/*
 * Adds no behaviour to FrameLayout; the AttributeSet constructor is the one layout inflation uses
 * to build it from XML.
 */
package com.ralteza.magicbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout of the launcher's layouts.
 */
public class PercentFrameLayout extends FrameLayout {
    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
