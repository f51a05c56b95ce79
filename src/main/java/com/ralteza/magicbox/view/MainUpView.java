/*
 * An overlay that takes no focus and passes all focus-frame work to an OpenEffectBridge. The
 * bridge is linked back to this view when it is set, the setFocusView calls forward focus changes
 * to it, and onDraw lets it paint on this view's canvas. Both constructors install a default
 * bridge, so the field is set from construction on.
 */
package com.ralteza.magicbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ralteza.magicbox.bridge.OpenEffectBridge;

/**
 * Lies over the tiles and draws the focus frame; its bridge moves the frame and zooms the focused view.
 */
public class MainUpView extends View {
    private OpenEffectBridge mEffectBridge;

    public MainUpView(Context context) {
        this(context, null);
    }

    public MainUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        // A View with no background skips onDraw unless this flag is cleared, and the bridge needs
        // onDraw to paint the frame.
        setWillNotDraw(false);
        setEffectBridge(new OpenEffectBridge());
    }

    public void setEffectBridge(OpenEffectBridge bridge) {
        mEffectBridge = bridge;
        mEffectBridge.setMainUpView(this);
    }

    public OpenEffectBridge getEffectBridge() {
        return mEffectBridge;
    }

    //边框移到 view 上并放大
    public void setFocusView(View view, float scale) {
        mEffectBridge.onFocusView(view, scale);
    }

    //旧焦点缩回，新焦点放大
    public void setFocusView(View newView, View oldView, float scale) {
        mEffectBridge.onFocusView(newView, scale);
        mEffectBridge.onOldFocusView(oldView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mEffectBridge.onDrawMainUpView(canvas);
    }
}
