/*
 * Changes how ScrollView scrolls a focused rectangle into view and watches scrolling.
 * computeScrollDeltaToGetChildRectOnScreen passes the Y scroll, this view's height and the first
 * child's height to keepInView, which the horizontal view also calls with X values. ScrollWatcher
 * gives at most one start report per run of scrolling, and an end report once END_DELAY ms pass
 * without another scroll.
 */
package com.ralteza.magicbox.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that keeps the focused child the fading edge away from its edges
 * and reports when a scroll starts and when it has stopped.
 */
public class SmoothVerticalScrollView extends ScrollView {
    static final long END_DELAY = 100;//无滚动多久算结束
    private int mFadingEdge;
    private final ScrollWatcher mScrollWatcher = new ScrollWatcher(this);

    public interface OnScrollChangedListener {
        void onScrollStart();

        void onScrollEnd();
    }

    public SmoothVerticalScrollView(Context context) {
        super(context);
    }

    public SmoothVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadingEdge(int fadingEdge) {
        mFadingEdge = fadingEdge;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mScrollWatcher.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollWatcher.onScrolled();
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (getChildCount() == 0) return 0;
        return keepInView(getScrollY(), getHeight(), getChildAt(0).getHeight(), rect.top, rect.bottom, mFadingEdge);
    }

    //滚动多少，使 [start, end] 离边缘至少 fadingEdge（到内容两端时除外）
    static int keepInView(int scroll, int size, int childSize, int start, int end, int fadingEdge) {
        // The margin applies only on a side where the rectangle is not at the content edge: a
        // start of 0, or an end at childSize, keeps the bare viewport bound.
        int from = start > 0 ? scroll + fadingEdge : scroll;
        int to = end < childSize ? scroll + size - fadingEdge : scroll + size;
        // Example: scroll 0, size 500, childSize 2000 and fadingEdge 50 give a window of 50..450.
        // A rectangle at 400..600 is 200 tall and fits in the 400 of window, so the view scrolls
        // end - to = 150, capped by the 1500 left below. A rectangle taller than the window aligns
        // its top instead.
        if (end > to && start > from) {
            return Math.min(end - start > to - from ? start - from : end - to, childSize - scroll - size);
        } else if (start < from && end < to) {
            // Mirror case upward: a taller rectangle aligns its bottom, a shorter one its top, and
            // -scroll stops the scroll above 0.
            return Math.max(end - start > to - from ? end - to : start - from, -scroll);
        }
        return 0;
    }

    //滚动开始时报告，停止 END_DELAY 后报告结束（两个滚动视图共用）
    static class ScrollWatcher implements Runnable {
        private final View mView;
        private boolean mScrolling;
        OnScrollChangedListener mListener;

        ScrollWatcher(View view) {
            mView = view;
        }

        /**
         * The first scroll of a run reports start. Every scroll reposts the runnable, so the end
         * report comes END_DELAY ms after the last scroll.
         */
        void onScrolled() {
            if (!mScrolling) {
                mScrolling = true;
                if (mListener != null) mListener.onScrollStart();
            }
            mView.removeCallbacks(this);
            mView.postDelayed(this, END_DELAY);
        }

        @Override
        public void run() {
            // Cleared before reporting, so the next scroll opens a new run.
            mScrolling = false;
            if (mListener != null) mListener.onScrollEnd();
        }
    }
}
