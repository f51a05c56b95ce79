package com.ralteza.magicbox.iptv.user;

import android.content.Context;

import com.ralteza.magicbox.FileDownloadManager;
import com.ralteza.magicbox.iptv.entity.VodProgramEntity;
import com.ralteza.magicbox.iptv.entity.VodTypeEntity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts the saved channel list: addresses ending in .mp4 / .mkv are VOD, .apk are apps for the mall,
 * any other is a live channel; the launcher's artwork entries are left out. A VOD group is a type;
 * a group whose title holds "VIP" is also in the VIP zone, one that holds "Life" also in fun life.
 * Each VOD type list begins with "All", holding every program of its types.
 */
public class M3uParse {
    public static final String ALL = "All";
    public static List<VodTypeEntity> allVodTypeList;
    public static List<VodTypeEntity> vodVIPZoneTypeList;
    public static List<VodTypeEntity> vodFunLifeTypeList;
    public static List<VodTypeEntity> liveTypeList;
    public static List<VodProgramEntity> appList;
    private Context mContext;

    public M3uParse(Context context) {
        mContext = context;
    }

    //按 PlayVodActivity 的 "str" 取类型列表
    public static List<VodTypeEntity> getTypeList(String str) {
        if ("vodVIPZoneType".equals(str)) return vodVIPZoneTypeList;
        if ("vodFunLifeType".equals(str)) return vodFunLifeTypeList;
        return allVodTypeList;
    }

    public void m3uParse() throws Exception {
        Map<String, VodTypeEntity> vod = new LinkedHashMap<>();
        Map<String, VodTypeEntity> live = new LinkedHashMap<>();
        List<VodProgramEntity> apps = new ArrayList<>();
        BufferedReader br = new BufferedReader(new FileReader(mContext.getFilesDir() + FileDownloadManager.LIST_NAME));
        try {
            String info = null;
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF")) {
                    info = line;
                    continue;
                }
                if (line.isEmpty() || line.startsWith("#") || info == null) continue;
                String extinf = info;
                info = null;
                if (extinf.contains("OSD-") || extinf.contains("logo-worldtv") || extinf.contains("VIP-member-")) continue;
                VodProgramEntity program = new VodProgramEntity(extinf.substring(extinf.lastIndexOf(",") + 1),
                        attribute(extinf, "tvg-logo"), line);
                String group = attribute(extinf, "group-title");
                String lower = line.toLowerCase();
                if (lower.endsWith(".apk")) {
                    apps.add(program);
                } else {
                    Map<String, VodTypeEntity> types = lower.endsWith(".mp4") || lower.endsWith(".mkv") ? vod : live;
                    if (!types.containsKey(group)) types.put(group, new VodTypeEntity(group));
                    types.get(group).getPrograms().add(program);
                }
            }
        } finally {
            br.close();
        }
        allVodTypeList = withAll(new ArrayList<>(vod.values()));
        List<VodTypeEntity> vip = new ArrayList<>();
        List<VodTypeEntity> life = new ArrayList<>();
        for (VodTypeEntity type : vod.values()) {
            if (type.getType_name().contains("VIP")) vip.add(type);
            if (type.getType_name().contains("Life")) life.add(type);
        }
        vodVIPZoneTypeList = withAll(vip);
        vodFunLifeTypeList = withAll(life);
        liveTypeList = new ArrayList<>(live.values());
        appList = apps;
    }

    //列表前加 "All" 类型
    private static List<VodTypeEntity> withAll(List<VodTypeEntity> types) {
        VodTypeEntity all = new VodTypeEntity(ALL);
        for (VodTypeEntity type : types) all.getPrograms().addAll(type.getPrograms());
        types.add(0, all);
        return types;
    }

    private static String attribute(String line, String name) {
        int start = line.indexOf(name + "=\"");
        if (start < 0) return "";
        start += name.length() + 2;
        return line.substring(start, line.indexOf('"', start));
    }
}
