package com.ralteza.magicbox.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that keeps the focused child the fading edge away from its edges
 * and reports when a scroll starts and when it has stopped.
 */
public class SmoothVorizontalScrollView extends ScrollView {
    static final long END_DELAY = 100;//无滚动多久算结束
    private int mFadingEdge;
    private boolean mScrolling;
    private OnScrollChangedListener mOnScrollChangedListener;
    private Runnable mScrollEnd = new Runnable() {
        @Override
        public void run() {
            mScrolling = false;
            if (mOnScrollChangedListener != null) mOnScrollChangedListener.onScrollEnd();
        }
    };

    public interface OnScrollChangedListener {
        void onScrollStart();

        void onScrollEnd();
    }

    public SmoothVorizontalScrollView(Context context) {
        super(context);
    }

    public SmoothVorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadingEdge(int fadingEdge) {
        mFadingEdge = fadingEdge;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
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
        postDelayed(mScrollEnd, END_DELAY);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) return 0;
        int height = getHeight();
        int top = getScrollY();
        int bottom = top + height;
        int childHeight = getChildAt(0).getHeight();
        if (rect.top > 0) top += mFadingEdge;
        if (rect.bottom < childHeight) bottom -= mFadingEdge;
        if (rect.bottom > bottom && rect.top > top) {
            int delta = rect.height() > bottom - top ? rect.top - top : rect.bottom - bottom;
            return Math.min(delta, childHeight - getScrollY() - height);
        } else if (rect.top < top && rect.bottom < bottom) {
            int delta = rect.height() > bottom - top ? rect.bottom - bottom : rect.top - top;
            return Math.max(delta, -getScrollY());
        }
        return 0;
    }
}
