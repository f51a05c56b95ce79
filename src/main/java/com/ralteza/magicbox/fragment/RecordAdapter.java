/*
 * Lists watched VOD programs in a RecyclerView; each row shows a rounded logo loaded by Glide, the
 * program name and the play time. One row index can be highlighted with green text. Row clicks and
 * focus changes go to optional listeners along with the row position. Focus also drives a short
 * scale animation that enlarges the focused row and shrinks it back when focus leaves, using one
 * animation set shared by all rows.
 */
package com.ralteza.magicbox.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralteza.magicbox.R;
import com.ralteza.magicbox.iptv.entity.VodProgramEntity;
import com.ralteza.magicbox.iptv.user.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private List<VodProgramEntity> mDatas;
    private LayoutInflater mInflater;
    private static String TAG = "RecordAdapter";

    /**
     * Position of the row that most recently gained focus.
     */
    private int currentPosition;
    /**
     * Index of the row drawn with green text; -1 means no row is highlighted.
     */
    private int mSelect = -1;   //选中项
    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * Set on the most recent focus gain, shared by every row, and reused to shrink a row when it
     * loses focus.
     */
    private AnimationSet mAnimationSet;

    /**
     * Both animations scale around the view's centre between normal size and 1.08 times normal
     * size.
     */
    ScaleAnimation scaleDown = new ScaleAnimation(1.08f, 1f, 1.08f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    ScaleAnimation scaleUp = new ScaleAnimation(1f, 1.08f, 1f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private Context context;

    public static interface OnItemSelectListener {
        void onItemSelect(View itemView, int position);
    }

    public static interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener mOnItemSelectListener) {
        this.mOnItemSelectListener = mOnItemSelectListener;
    }

    /**
     * datas must hold VodProgramEntity items and must not be null, because getItemCount reads its
     * size.
     */
    public RecordAdapter(Context context, List datas) {
        mDatas = datas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Sets rather than clears the highlighted index, so pass -1 for none. Rows change color only
     * when they are bound again.
     */
    public void clearSelection(int position) {
        mSelect = position;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger the
     * refresh.
     */
    public void fillData(ArrayList<VodProgramEntity> data) {
        mDatas = data;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,
                                         int viewType) {
        return new ViewHolder(mInflater.inflate(
                R.layout.record_recycleview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        VodProgramEntity vodProgramEntity = mDatas.get(position);
        String url = vodProgramEntity.getVod_logo();
        holder.tv_time.setText(vodProgramEntity.getVod_playtime());
        Log.d(TAG, "RecordAdapter vodProgramEntity.getVod_playtime() = " + vodProgramEntity.getVod_playtime());
        holder.tv.setText(vodProgramEntity.getVod_name());
        // Glide shows logo2 while loading and on failure, and rounds the corners with radius 8.
        Glide.with(context).load(url).placeholder(R.drawable.logo2).error(R.drawable.logo2).transform(new GlideRoundTransform(context, 8)).into(holder.iv);
        // Both branches set a color because a recycled holder keeps the color from the row it
        // showed last.
        if (mSelect == position) {
            holder.tv.setTextColor(Color.GREEN);
        } else {
            holder.tv.setTextColor(Color.WHITE);
        }


        // Listeners are attached only if they were registered before binding, and each one
        // captures the position at bind time.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        if (mOnItemSelectListener != null) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        holder.tv.setSelected(true);
                        currentPosition = position;
                        mOnItemSelectListener.onItemSelect(holder.itemView, currentPosition);
                        holder.itemView.setBackgroundResource(R.drawable.focus_main);
                    } else {
                        holder.tv.setSelected(false);
                        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    startAnimation(holder.itemView);
                }
            });
        }
    }

    /**
     * On focus gain, or before any set exists, this builds a new set with scaleUp, keeps the
     * enlarged size through fillAfter, and stores the set. On focus loss it adds scaleDown to the
     * stored set and turns fillAfter off, so the row returns to normal size once the 10 ms
     * animation ends.
     */
    private void startAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        if (mAnimationSet != null) {
            if (!view.isFocused()) {
                scaleDown.setDuration(10);
                mAnimationSet.addAnimation(scaleDown);
                mAnimationSet.setFillAfter(false);
                view.startAnimation(mAnimationSet);
                return;
            }
        }
        scaleUp.setDuration(10);
        animationSet.addAnimation(scaleUp);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
        mAnimationSet = animationSet;

    }

    @Override
    public int getItemCount() {
        // Throws if the list is null.
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tv;
        TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_logo);
            tv = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

}
