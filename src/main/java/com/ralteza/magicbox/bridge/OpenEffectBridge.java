/*
 * Drives a TV focus effect. The focused view is zoomed with a view animation, and a white 4-pixel
 * stroked rectangle kept in mFrame slides from its last place to the bounds of the zoomed view, in
 * the coordinates of the MainUpView that draws it. Callers pass the old view to onOldFocusView and
 * the new one to onFocusView. Both animations share one duration, and a listener hears when each
 * frame move starts and ends.
 */
package com.ralteza.magicbox.bridge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Moves the focus frame of a MainUpView onto the focused view and zooms that view.
 */
public class OpenEffectBridge {
    private View mMainUpView;
    private View mFocusView;
    /**
     * The final zoom of the focused view; the frame is sized from this rather than from the scale
     * still animating.
     */
    private float mScale = 1f;
    private int mTranDurAnimTime = 300;
    private NewAnimatorListener mNewAnimatorListener;
    private final RectF mFrame = new RectF();
    private final Paint mPaint = new Paint();
    private ValueAnimator mAnimator;

    public interface NewAnimatorListener {
        void onAnimationStart(OpenEffectBridge bridge, View view, Animator animator);

        void onAnimationEnd(OpenEffectBridge bridge, View view, Animator animator);
    }

    public OpenEffectBridge() {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
    }

    public void setMainUpView(View mainUpView) {
        mMainUpView = mainUpView;
    }

    public void setTranDurAnimTime(int time) {
        mTranDurAnimTime = time;
    }

    public void setOnAnimatorListener(NewAnimatorListener listener) {
        mNewAnimatorListener = listener;
    }

    public RectF getFrame() {
        return mFrame;
    }

    //旧焦点恢复原大小
    public void onOldFocusView(View oldView) {
        // Skips the view that currently holds the focus, so a late call cannot shrink it.
        if (oldView != null && oldView != mFocusView) {
            oldView.animate().scaleX(1f).scaleY(1f).setDuration(mTranDurAnimTime).start();
        }
    }

    //新焦点放大，边框移到其上
    public void onFocusView(View view, float scale) {
        if (view == null) return;
        mFocusView = view;
        mScale = scale;
        view.animate().scaleX(scale).scaleY(scale).setDuration(mTranDurAnimTime).start();
        getLocation();
    }

    //按焦点视图现在的位置重放边框（滚动之后）
    public void getLocation() {
        if (mFocusView == null || mMainUpView == null) return;
        int[] up = new int[2];
        int[] focus = new int[2];
        mMainUpView.getLocationInWindow(up);
        mFocusView.getLocationInWindow(focus);
        // the location already holds the running zoom: measure the frame from the view's centre
        float cx = focus[0] - up[0] + mFocusView.getWidth() * mFocusView.getScaleX() / 2f;
        float cy = focus[1] - up[1] + mFocusView.getHeight() * mFocusView.getScaleY() / 2f;
        float hw = mFocusView.getWidth() * mScale / 2f;
        float hh = mFocusView.getHeight() * mScale / 2f;
        final RectF from = new RectF(mFrame);
        final RectF to = new RectF(cx - hw, cy - hh, cx + hw, cy + hh);
        // Cancelling first makes a new move start from wherever the frame had got to. On the first
        // call mFrame is empty, so from takes to's value and the frame appears in place without
        // sliding.
        if (mAnimator != null) mAnimator.cancel();
        if (from.isEmpty()) from.set(to);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mTranDurAnimTime);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                mFrame.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                // Invalidating on each step makes the host repaint with the updated frame.
                mMainUpView.invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mNewAnimatorListener != null)
                    mNewAnimatorListener.onAnimationStart(OpenEffectBridge.this, mFocusView, animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mNewAnimatorListener != null)
                    mNewAnimatorListener.onAnimationEnd(OpenEffectBridge.this, mFocusView, animation);
            }
        });
        mAnimator.start();
    }

    public void onDrawMainUpView(Canvas canvas) {
        // Nothing is drawn before the first focus, while the focused view is not shown, or while
        // the frame is empty.
        if (mFocusView != null && mFocusView.isShown() && !mFrame.isEmpty()) {
            canvas.drawRect(mFrame, mPaint);
        }
    }
}
