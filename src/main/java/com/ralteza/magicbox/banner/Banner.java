/*
 * Stacks one child view per page and shows only the current one by switching visibility. setPages
 * builds the children through the HolderCreator and goes back to page 0. Between start() and
 * pause(), a posted Runnable moves to the next page every five seconds, wrapping from the last
 * page to the first, and reposts itself.
 */
package com.ralteza.magicbox.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralteza.magicbox.banner.holder.HolderCreator;
import com.ralteza.magicbox.banner.holder.ViewHolder;

import java.util.List;

/**
 * Shows its pages one at a time and turns to the next one between start() and pause().
 */
public class Banner<T> extends FrameLayout {
    private static final long INTERVAL = 5000;//轮播间隔
    private int mCurrent;
    private boolean mTurning;
    private Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 pages, page 2 becomes (2 + 1) % 3 = 0.
            showPage((mCurrent + 1) % getChildCount());
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(List<T> pages, HolderCreator creator) {
        removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ViewHolder<T> holder = creator.createViewHolder();
            View view = holder.createView(getContext());
            holder.onBind(getContext(), i, pages.get(i));
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showPage(0);
    }

    public void start() {
        // The flag keeps repeated start() calls from posting a second runnable, which would turn
        // pages twice as often; a single page never turns.
        if (!mTurning && getChildCount() > 1) {
            mTurning = true;
            postDelayed(mTurn, INTERVAL);
        }
    }

    public void pause() {
        mTurning = false;
        removeCallbacks(mTurn);
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    private void showPage(int position) {
        mCurrent = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }
}
