package com.ralteza.magicbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.PanelServer;

/**
 * The TV box's part that Robolectric does not do, for the start and the tests: its MAC, network, Wi-Fi
 * level and disks, the stand-in panel as the app's HTTP proxy, the download service and package reader,
 * the media player, remote keys, and time passing on the main looper.
 */
public final class Box {
    public static HttpServer panel;
    public static Path data;

    private Box() {
    }

    /**
     * Turns the box on: its MAC, a new process of the app (Robolectric keeps static caches from test to test),
     * and the stand-in panel over a copy of stubs/data (so that a run may change it) as the app's HTTP proxy.
     */
    public static Path startPanel() throws IOException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(MAC);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        imageLoads().clear(); // their answers went with the last run's main looper
        data = Files.createTempDirectory(Paths.get("target"), "panel");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(Paths.get("stubs/data").relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to);
                else Files.copy(from, to);
            }
        }
        panel = PanelServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(panel.getAddress().getPort()));
        return data;
    }

    public static void stopPanel() {
        if (panel != null) panel.stop(0);
        panel = null;
    }

    /** The box's MAC address: a user of the stand-in's data. */
    public static final String MAC = "00:11:22:33:44:55";

    /** Connects the box (ConnectivityManager.TYPE_ETHERNET, TYPE_WIFI, or -1 for none) and says so. */
    public static void connect(int type) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The box's download service: fetches each request enqueued since the last call (through the same
     * proxy) into its destination, reports half and whole progress, and sends ACTION_DOWNLOAD_COMPLETE.
     * Returns how many it served.
     */
    public static int serveDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(DownloadManager.class);
        Uri changes = Uri.parse("content://downloads/my_downloads");
        int count = 0;
        for (long id = 0, found = 0; found < shadowOf(dm).getRequestCount(); id++) {
            DownloadManager.Request request = shadowOf(dm).getRequest(id);
            if (request == null) continue;
            found++;
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            if (shadow.getStatus() == DownloadManager.STATUS_SUCCESSFUL || shadow.getStatus() == DownloadManager.STATUS_FAILED) continue;
            shadow.setStatus(DownloadManager.STATUS_FAILED);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    File to = new File(shadow.getDestination().getPath());
                    to.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream()) {
                        Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    if (to.getName().endsWith(".apk")) readApk(to);
                    shadow.setTotalSize(to.length());
                    shadow.setBytesSoFar(to.length() / 2);
                    app.getContentResolver().notifyChange(changes, null);
                    shadowOf(Looper.getMainLooper()).idle();
                    shadow.setBytesSoFar(to.length());
                    shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            app.getContentResolver().notifyChange(changes, null);
            Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
            // as on Android, an activity's receiver is called with that activity (Robolectric's activities
            // share the application's ContextImpl, and the application may not start the installer)
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (!w.intentFilter.matchAction(done.getAction())) continue;
                Object owner = ReflectionHelpers.hasField(w.broadcastReceiver.getClass(), "this$0")
                        ? ReflectionHelpers.getField(w.broadcastReceiver, "this$0") : null;
                w.broadcastReceiver.onReceive(owner instanceof Activity ? (Activity) owner : w.context, done);
            }
            // on a box each download takes its time: the images that this completion loads are shown before the next one
            idleUntil(imageLoads()::isEmpty, 10000);
            count++;
        }
        return count;
    }

    /** The image loads (Glide's) that the app has running. */
    private static Map<?, ?> imageLoads() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(Glide.get(RuntimeEnvironment.getApplication()), "engine"), "jobs");
    }

    /** A key of the remote, pressed and released on the window of the given view (the box has no input method). */
    public static void press(View window, int keyCode) {
        ViewRootImpl root = window.getRootView().getViewRootImpl();
        if (!window.hasWindowFocus()) root.windowFocusChanged(true);
        idleUntil(() -> false, 20);
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyFromIme(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        root.dispatchKeyFromIme(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        idleUntil(() -> false, 200);
    }

    /** Lets time pass on the main looper (20 ms a step) while the app's threads work, until the condition holds or the time is out. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The box's media player: Robolectric's accepts every address that the screens play. */
    public static void media() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Sets the Wi-Fi signal (0..1 of the strongest level) and says so; connect(TYPE_WIFI) makes Wi-Fi the network. */
    public static void wifi(float level) {
        ShadowWifiManager.setSignalLevelInPercent(level);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
    }

    /** Mounts disks by DiskInfo flags (8 USB, 4 SD; none unmounts) as StorageManager.getVolumes and says so. */
    public static void mount(int... flags) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> vi = Class.forName("android.os.storage.VolumeInfo"), di = Class.forName("android.os.storage.DiskInfo");
        Object[] vols = (Object[]) Array.newInstance(vi, flags.length);
        for (int i = 0; i < flags.length; i++) {
            vols[i] = vi.getConstructor(String.class, int.class, di, String.class).newInstance("public:" + i, 0,
                    di.getConstructor(String.class, int.class).newInstance("disk:" + i, flags[i]), null);
            ReflectionHelpers.setField(vols[i], "path", "/mnt/media_rw/" + i);
        }
        StorageManager sm = app.getSystemService(StorageManager.class);
        Object old = ReflectionHelpers.getField(sm, "mStorageManager");
        Class<?> ism = Class.forName("android.os.storage.IStorageManager");
        ReflectionHelpers.setField(sm, "mStorageManager", Proxy.newProxyInstance(ism.getClassLoader(), new Class<?>[] {ism},
                (p, m, a) -> m.getName().equals("getVolumes") ? vols : m.invoke(old, a)));
        app.sendBroadcast(new Intent(flags.length > 0 ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///mnt/media_rw")));
    }

    /**
     * The box's package reader for a downloaded apk. Robolectric parses an apk's manifest but cannot
     * collect its signatures (its v1 check needs native zip code, its v2/v3 check JDK internals), so the
     * box reads the v1 (JAR) signer here and registers the archive for getPackageArchiveInfo. The
     * installed launcher is signed with stubs/data/smarttv/smarttvapk/magicbox.cer.
     */
    public static void readApk(File apk) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{
                new Signature(Files.readAllBytes(Paths.get("stubs/data/smarttv/smarttvapk/magicbox.cer")))};
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
        if (info == null) return;
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(entry)) {
                in.readAllBytes();
            }
            Certificate[] certs = entry.getCertificates();
            if (certs != null) info.signatures = new Signature[]{new Signature(certs[0].getEncoded())};
        } catch (Exception e) {
            e.printStackTrace();
        }
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), info);
    }

    /** The box's download list (robolectric.properties): like Android's, its cursor gives the sizes to getInt too. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            String[] cols = {"_id", "status", "total_size", "bytes_so_far", "uri", "local_uri"};
            Cursor c = super.query(query);
            MatrixCursor m = new MatrixCursor(cols);
            while (c.moveToNext()) {
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    int at = c.getColumnIndex(cols[i]);
                    row[i] = i == 1 ? c.getInt(at) : i < 4 ? (Object) c.getLong(at) : c.getString(at);
                }
                m.addRow(row);
            }
            return m;
        }
    }
}
