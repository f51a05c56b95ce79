/*
 * Fills one item_program row per VodProgramEntity: the row's name view gets the entity's name, and
 * Glide loads its logo into the row's image view with vod1 shown while the logo loads.
 */
package com.ralteza.magicbox.iptv.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralteza.magicbox.R;
import com.ralteza.magicbox.iptv.entity.VodProgramEntity;

import java.util.List;

/**
 * A row per program, channel or app: its logo and name.
 */
public class ProgramAdapter extends ArrayAdapter<VodProgramEntity> {

    public ProgramAdapter(Context context, List<VodProgramEntity> programs) {
        super(context, R.layout.item_program, programs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row is refilled in place. attachToRoot is
        // false because the list attaches the row itself.
        if (convertView == null) convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_program, parent, false);
        VodProgramEntity program = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(program.getVod_name());
        // Loading into the image view replaces any request still pending there for the row's
        // previous item.
        Glide.with(getContext()).load(program.getVod_logo()).placeholder(R.drawable.vod1)
                .into((ImageView) convertView.findViewById(R.id.iv_logo));
        return convertView;
    }
}
