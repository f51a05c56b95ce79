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
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.PanelServer;

/**
 * The TV box's part that Robolectric does not do, for the start and the tests: the network,
 * the stand-in panel as the app's HTTP proxy, and time passing on the main looper.
 */
public final class Box {
    public static HttpServer panel;
    public static Path data;

    private Box() {
    }

    /** Serves a copy of stubs/data (so that a run may change it) and points the app's HTTP at it. */
    public static Path startPanel() throws IOException {
        data = Files.createTempDirectory("panel");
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
            shadowOf(Looper.getMainLooper()).idle();
            count++;
        }
        return count;
    }

    /** Lets the main looper and the app's threads run until the condition holds or the time is out. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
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

    /*
     * Robolectric reads java.io.FileDescriptor.fd by reflection whenever the app closes a ParcelFileDescriptor
     * (Glide does, loading a saved file); the JVM needs --add-opens java.base/java.io=ALL-UNNAMED for that,
     * which this does at run time.
     */
    static {
        try {
            Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            sun.misc.Unsafe u = (sun.misc.Unsafe) unsafe.get(null);
            Field impl = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            MethodHandles.Lookup lookup = (MethodHandles.Lookup) u.getObject(u.staticFieldBase(impl), u.staticFieldOffset(impl));
            lookup.findVirtual(Module.class, "implAddOpens", MethodType.methodType(void.class, String.class))
                    .invoke(Object.class.getModule(), "java.io");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
