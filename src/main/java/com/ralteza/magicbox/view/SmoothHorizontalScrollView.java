/*
 * Horizontal twin of SmoothVerticalScrollView that reuses its pieces. keepInView gets the X
 * scroll, this view's width and the first child's width to decide how far a focused rectangle is
 * scrolled. A shared ScrollWatcher turns onScrollChanged calls into start and end reports. The
 * fading edge is 0 until setFadingEdge is called.
 */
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
    private final SmoothVerticalScrollView.ScrollWatcher mScrollWatcher = new SmoothVerticalScrollView.ScrollWatcher(this);

    public SmoothHorizontalScrollView(Context context) {
        super(context);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadingEdge(int fadingEdge) {
        mFadingEdge = fadingEdge;
    }

    public void setOnScrollChangedListener(SmoothVerticalScrollView.OnScrollChangedListener listener) {
        // Stored on the watcher, which reads it at every scroll, so the listener can be set or
        // replaced at any time.
        mScrollWatcher.mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollWatcher.onScrolled();
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // With no child there is no content width to measure against, so nothing scrolls.
        if (getChildCount() == 0) return 0;
        return SmoothVerticalScrollView.keepInView(getScrollX(), getWidth(), getChildAt(0).getWidth(), rect.left, rect.right, mFadingEdge);
    }
}
