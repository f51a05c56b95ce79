package com.ralteza.magicbox.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralteza.magicbox.iptv.entity.VodProgramEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayVodActivity extends Activity {

    //观看记录：最新的在前，同一地址只留一条
    public static void addRecord(Context context, VodProgramEntity program) {
        program.setVod_playtime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        List<VodProgramEntity> records = getRecords(context);
        JSONArray array = new JSONArray();
        try {
            array.put(toJson(program));
            for (VodProgramEntity record : records) {
                if (!record.getVod_url().equals(program.getVod_url())) array.put(toJson(record));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        records(context).edit().putString("list", array.toString()).apply();
    }

    public static List<VodProgramEntity> getRecords(Context context) {
        List<VodProgramEntity> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(records(context).getString("list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                VodProgramEntity record = new VodProgramEntity(o.getString("name"), o.getString("logo"), o.getString("url"));
                record.setVod_playtime(o.getString("time"));
                records.add(record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    private static SharedPreferences records(Context context) {
        return context.getSharedPreferences("record", Context.MODE_PRIVATE);
    }

    private static JSONObject toJson(VodProgramEntity program) throws JSONException {
        return new JSONObject().put("name", program.getVod_name()).put("logo", program.getVod_logo())
                .put("url", program.getVod_url()).put("time", program.getVod_playtime());
    }
}
