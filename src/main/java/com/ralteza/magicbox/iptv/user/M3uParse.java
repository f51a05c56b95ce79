package com.ralteza.magicbox.iptv.user;

import android.content.Context;

import java.util.List;

/**
 * Sorts the saved channel list into live channels and VOD types.
 */
public class M3uParse {
    public static List<String> vodVIPZoneTypeList;
    public static List<String> vodFunLifeTypeList;
    private Context mContext;

    public M3uParse(Context context) {
        mContext = context;
    }

    public void m3uParse() throws Exception {
    }
}
