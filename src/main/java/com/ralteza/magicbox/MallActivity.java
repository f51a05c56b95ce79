/*
 * Lists the apk entries that M3uParse finds in the saved channel list. Tapping one enqueues it
 * with the system DownloadManager into the app's external Downloads directory and maps the
 * download id to its target file. A receiver for the download-complete broadcast looks that id up
 * and, if the file exists, hands it to MainActivity.install_apk; ids it did not start are ignored.
 */
package com.ralteza.magicbox;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralteza.magicbox.iptv.entity.VodProgramEntity;
import com.ralteza.magicbox.iptv.user.M3uParse;
import com.ralteza.magicbox.iptv.user.ProgramAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps that the list offers; a chosen one downloads and, once complete, goes to the installer.
 */
public class MallActivity extends Activity {
    /**
     * Each entry is removed when its completion arrives, so the receiver acts on a given id at
     * most once.
     */
    private Map<Long, File> mDownloads = new HashMap<>();//下载ID -> 文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A parse failure, such as no list saved yet, is only logged; apps then falls back to
            // whatever appList already held, or to an empty list.
            new M3uParse(this).m3uParse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final List<VodProgramEntity> apps = M3uParse.appList != null ? M3uParse.appList : new ArrayList<VodProgramEntity>();
        ListView list = new ListView(this);
        list.setAdapter(new ProgramAdapter(this, apps));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(apps.get(position).getVod_url());
            }
        });
        setContentView(list);
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    //DownloadManager 下载到 Download 目录
    private void download(String url) {
        // The name is the text after the last slash, so ".../files/app.apk" gives "app.apk"; any
        // older file of that name is deleted first.
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        file.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, name);
        mDownloads.put(((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request), file);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            File file = mDownloads.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
            if (file != null && file.exists()) MainActivity.install_apk(MallActivity.this, file);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
