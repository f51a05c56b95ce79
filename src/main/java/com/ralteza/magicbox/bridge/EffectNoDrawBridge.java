package com.ralteza.magicbox.bridge;

import android.graphics.Canvas;

/**
 * A focus bridge that zooms the focused view but draws no frame.
 */
public class EffectNoDrawBridge extends OpenEffectBridge {
    @Override
    public void onDrawMainUpView(Canvas canvas) {
    }
}
