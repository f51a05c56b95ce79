/*
 * Runs a two-level picker and a full-screen player in one layout. The list panel holds the types
 * chosen by the "str" extra and the programs of the selected type; picking a program hides the
 * panel and plays its address in the VideoView. Played programs are kept as a JSON array in the
 * "record" preferences, newest first, and getRecords reads them back for this activity and the
 * record screen. Subclasses change where types come from through types() and what a pick does
 * through onProgram().
 */
package com.ralteza.magicbox.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.ralteza.magicbox.R;

import com.ralteza.magicbox.iptv.entity.VodProgramEntity;
import com.ralteza.magicbox.iptv.entity.VodTypeEntity;
import com.ralteza.magicbox.iptv.user.M3uParse;
import com.ralteza.magicbox.iptv.user.ProgramAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The types of the list that "str" names and the programs of the chosen type; a chosen program plays
 * full screen and goes into the watch record. "str" = "record" plays getRecords().get("position") at once.
 */
public class PlayVodActivity extends Activity {
    /**
     * Stays null in record mode, which is how onBackPressed tells record playback from list
     * browsing.
     */
    protected List<VodTypeEntity> mTypes;//类型列表
    protected List<VodProgramEntity> mPrograms;//所选类型的节目
    protected int mIndex;//正在播放的节目
    protected VideoView mVideoView;
    private View mLists;
    private ListView mProgramView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        mLists = findViewById(R.id.ll_lists);
        mVideoView = findViewById(R.id.video_view);
        mProgramView = findViewById(R.id.lv_program);
        String str = getIntent().getStringExtra("str");
        if ("record".equals(str)) {
            // Record mode skips parsing and the lists: mPrograms becomes the saved record, and the
            // chosen entry plays and is recorded again at once, which moves it to the front.
            mPrograms = getRecords(this);
            onProgram(getIntent().getIntExtra("position", 0));
            return;
        }
        try {
            // A failed parse is only logged; the static type lists keep whatever an earlier parse
            // left, or stay null and become empty below.
            new M3uParse(this).m3uParse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTypes = types(str);
        if (mTypes == null) mTypes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (VodTypeEntity type : mTypes) names.add(type.getType_name());
        ListView typeView = findViewById(R.id.lv_type);
        typeView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showType(position);
            }
        });
        mProgramView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onProgram(position);
            }
        });
        if (!mTypes.isEmpty()) showType(0);
    }

    protected List<VodTypeEntity> types(String str) {
        return M3uParse.getTypeList(str);
    }

    private void showType(int position) {
        // The shown type's programs replace mPrograms, so positions from the program list and from
        // play() index the same list.
        mPrograms = mTypes.get(position).getPrograms();
        mProgramView.setAdapter(new ProgramAdapter(this, mPrograms));
    }

    //播放并记入观看记录
    protected void onProgram(int position) {
        play(position);
        addRecord(this, mPrograms.get(position));
    }

    //全屏播放
    protected void play(int position) {
        mIndex = position;
        mLists.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(mPrograms.get(position).getVod_url()));
        mVideoView.start();
    }

    //播放时返回列表；从观看记录来时返回记录页
    @Override
    public void onBackPressed() {
        // In record mode mTypes is null, so back closes the activity and returns to the record
        // screen instead of revealing empty lists.
        if (mVideoView.getVisibility() == View.VISIBLE && mTypes != null) {
            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.GONE);
            mLists.setVisibility(View.VISIBLE);
        } else super.onBackPressed();
    }

    //观看记录：最新的在前，同一地址只留一条
    public static void addRecord(Context context, VodProgramEntity program) {
        // This sets the time on the passed entity itself, so the caller's object carries the new
        // play time too.
        program.setVod_playtime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        List<VodProgramEntity> records = getRecords(context);
        JSONArray array = new JSONArray();
        try {
            array.put(toJson(program));
            for (VodProgramEntity record : records) {
                // Putting the new entry first and dropping any older one with the same url keeps
                // one entry per address. Example: records A, B, C with B played again become B, A,
                // C.
                if (!record.getVod_url().equals(program.getVod_url())) array.put(toJson(record));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply() writes in the background, and a getRecords call right after still reads the new
        // value from memory.
        records(context).edit().putString("list", array.toString()).apply();
    }

    public static List<VodProgramEntity> getRecords(Context context) {
        List<VodProgramEntity> records = new ArrayList<>();
        try {
            // A missing preference reads as "[]" and gives an empty list; a malformed entry stops
            // the loop, and the records read before it are kept.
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
