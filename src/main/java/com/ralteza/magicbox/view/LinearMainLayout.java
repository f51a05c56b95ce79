package com.ralteza.magicbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout of the launcher's layouts whose child brought to front keeps its place and is only drawn last.
 */
public class LinearMainLayout extends LinearLayout {
    private View front;

    public LinearMainLayout(Context context) {
        super(context);
    }

    public LinearMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bringChildToFront(View child) {
        front = child;
        setChildrenDrawingOrderEnabled(true);
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int index = indexOfChild(front);
        if (index < 0 || i < index) return i;
        return i == childCount - 1 ? index : i + 1;
    }
}
