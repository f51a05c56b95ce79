/*
 * Serves two screens, picked by the intent's "index" extra. With "record" it builds a plain
 * RecyclerView of the saved watch record, and tapping an entry replays it in PlayVodActivity.
 * Otherwise it hosts CenterFragment with the user and pass stored in the "login" preferences, and
 * it sets a result when the fragment notifies.
 */
package com.ralteza.magicbox;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralteza.magicbox.fragment.CenterFragment;
import com.ralteza.magicbox.fragment.RecordAdapter;
import com.ralteza.magicbox.iptv.PlayVodActivity;

//用户中心 ("index" = "center") 与观看记录 ("record")
public class CenterActivity extends Activity implements CenterFragment.OnNotifyListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record branch builds its view on every create, so a recreation reloads the record
        // from preferences.
        if ("record".equals(getIntent().getStringExtra("index"))) {
            RecyclerView rv = new RecyclerView(this);
            rv.setLayoutManager(new LinearLayoutManager(this));
            RecordAdapter adapter = new RecordAdapter(this, PlayVodActivity.getRecords(this));
            adapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int postion) {
                    //再次播放所选记录
                    startActivity(new Intent(CenterActivity.this, PlayVodActivity.class)
                            .putExtra("str", "record").putExtra("position", postion));
                }
            });
            rv.setAdapter(adapter);
            setContentView(rv);
        } else if (savedInstanceState == null) {
            // Reached only on a fresh start, since on recreation the fragment manager restores
            // CenterFragment itself; null is passed for a value never saved.
            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
            getFragmentManager().beginTransaction().replace(android.R.id.content,
                    CenterFragment.newInstance(sp.getString("user", null), sp.getString("pass", null))).commit();
        }
    }

    //激活成功：返回启动器重新加载列表
    @Override
    public void onNotify(String user) {
        // The result code is MainActivity.REQUEST_CODE with no Intent; the user argument is not
        // read.
        setResult(MainActivity.REQUEST_CODE);
    }
}
