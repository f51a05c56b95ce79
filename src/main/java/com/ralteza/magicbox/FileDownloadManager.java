/*
 * Fetches the channel list over HTTP on a background thread, trying up to three addresses in order
 * and keeping the first whose body starts with an #EXTM3U line. The body goes to a .part file in
 * the app's files directory and is renamed to LIST_NAME only once checked, so a rejected download
 * never replaces the saved list. The outcome reaches the caller's Handler as a message. It also
 * reads the box's MAC address and turns it into a lowercase name without colons.
 */
package com.ralteza.magicbox;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the user's channel list from the first panel address that answers.
 * Sends MainActivity.MSG_SUCCESS_INITFILE with data "succeed" (the address) or MSG_FAILURE_INITFILE.
 */
public class FileDownloadManager {
    private static final String TAG = "FileDownloadManager";
    public static final String LIST_NAME = "/.tv_channels.m3u";
    /**
     * Absolute path of getFilesDir(); M3uParse reads the list from this directory plus LIST_NAME.
     */
    public String mListSave;//列表缓存目录
    private Context mContext;
    private Handler mHandler;

    public FileDownloadManager(Context context, Handler handler) {
        mContext = context.getApplicationContext();
        mHandler = handler;
        mListSave = mContext.getFilesDir().getAbsolutePath();
    }

    //依次尝试三个地址下载列表
    public void getListFile(final String down1, final String down2, final String down3) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null addresses are skipped, and the failure message is sent only when no address
                // succeeds. Example: if down1 answers 404 and down2 is valid, success carries
                // "succeed" = down2 and down3 is never tried.
                for (String down : new String[]{down1, down2, down3}) {
                    if (down != null && download(down)) {
                        Message msg = mHandler.obtainMessage(MainActivity.MSG_SUCCESS_INITFILE);
                        Bundle bundle = new Bundle();
                        bundle.putString("succeed", down);
                        msg.setData(bundle);
                        msg.sendToTarget();
                        return;
                    }
                }
                mHandler.obtainMessage(MainActivity.MSG_FAILURE_INITFILE).sendToTarget();
            }
        }).start();
    }

    //下载一个地址的列表，只接受 m3u 列表
    private boolean download(String down) {
        File temp = new File(mListSave + LIST_NAME + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(down).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, down + " answered " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            BufferedReader reader = new BufferedReader(new FileReader(temp));
            String first = reader.readLine();
            reader.close();
            // An empty body (first == null) or a first line other than #EXTM3U, such as an HTML
            // error page, is rejected and deleted.
            if (first == null || !first.trim().startsWith("#EXTM3U")) {
                temp.delete();
                return false;
            }
            // The rename decides the result; if it fails, false is returned and the next address
            // is tried.
            return temp.renameTo(new File(mListSave + LIST_NAME));
        } catch (Exception e) {
            Log.d(TAG, down + " failed: " + e);
            temp.delete();
            return false;
        }
    }

    //读取盒子的 MAC 地址
    public String getMac() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The Wi-Fi address is used unless it is null or the fixed 02:00:00:00:00:00 that newer
        // Android returns in place of the real one. Then the wired eth0 address is read from
        // sysfs, and all zeros is the last resort.
        if (info != null && info.getMacAddress() != null && !info.getMacAddress().equals("02:00:00:00:00:00")) {
            return info.getMacAddress();
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            String mac = reader.readLine();
            reader.close();
            if (mac != null) return mac.trim();
        } catch (Exception e) {
            Log.d(TAG, "no eth0 address: " + e);
        }
        return "00:00:00:00:00:00";
    }

    //MAC 转为用户名：去掉冒号
    public String dealMac(String mac) {
        // Example: "AA:BB:CC:11:22:33" becomes "aabbcc112233"; null gives the empty string.
        return mac == null ? "" : mac.replace(":", "").toLowerCase();
    }
}
