/*
 * Behaves exactly as RelativeLayout; its two constructors only delegate, the AttributeSet one
 * serving XML inflation.
 */
package com.ralteza.magicbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A plain RelativeLayout of the launcher's layouts.
 */
public class RelativeMainLayout extends RelativeLayout {
    public RelativeMainLayout(Context context) {
        super(context);
    }

    public RelativeMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
