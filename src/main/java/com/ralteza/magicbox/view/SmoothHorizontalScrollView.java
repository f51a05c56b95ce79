package com.ralteza.magicbox.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that keeps the focused child the fading edge away from its edges
 * and reports when a scroll starts and when it has stopped.
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView {
    private int mFadingEdge;
    private boolean mScrolling;
    private SmoothVorizontalScrollView.OnScrollChangedListener mOnScrollChangedListener;
    private Runnable mScrollEnd = new Runnable() {
        @Override
        public void run() {
            mScrolling = false;
            if (mOnScrollChangedListener != null) mOnScrollChangedListener.onScrollEnd();
        }
    };

    public SmoothHorizontalScrollView(Context context) {
        super(context);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadingEdge(int fadingEdge) {
        mFadingEdge = fadingEdge;
    }

    public void setOnScrollChangedListener(SmoothVorizontalScrollView.OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mScrolling) {
            mScrolling = true;
            if (mOnScrollChangedListener != null) mOnScrollChangedListener.onScrollStart();
        }
        removeCallbacks(mScrollEnd);
        postDelayed(mScrollEnd, SmoothVorizontalScrollView.END_DELAY);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) return 0;
        return SmoothVorizontalScrollView.keepInView(getScrollX(), getWidth(), getChildAt(0).getWidth(), rect.left, rect.right, mFadingEdge);
    }
}
