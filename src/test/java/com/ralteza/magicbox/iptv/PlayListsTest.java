/*
 * Robolectric tests that start MainActivity in a logged-in, online state and follow its tiles into
 * the VOD, live TV and mall screens. Each test calls launcher() first, since it fills main and
 * waits for the list to arrive, then uses tile() to open a screen from the intent that main
 * started. The rows/choose/playing helpers read and click the screens' ListViews and VideoView.
 * After each test, stop() calls Box.stopPanel().
 */
package com.ralteza.magicbox.iptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.ralteza.magicbox.Box;
import com.ralteza.magicbox.MainActivity;
import com.ralteza.magicbox.MallActivity;
import com.ralteza.magicbox.R;
import com.ralteza.magicbox.iptv.entity.VodProgramEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayListsTest {
    /**
     * Common prefix of the VOD stream URLs that the tests expect to be played and recorded.
     */
    static final String MOVIE = "http://iptv1.example:25461/movie/demo/demo123/";
    MainActivity main;

    //登录后的状态：已存账号，联网后取到列表
    void launcher() throws Exception {
        Box.startPanel();
        Box.media();
        // isFirst=false and a saved "down" URL make MainActivity start as if an account were
        // already stored; commit() writes them before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putBoolean("isFirst", false).putString("down",
                "http://iptv1.example:25461/get.php?username=demo&password=demo123&type=m3u_plus&output=ts").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Box.connect(ConnectivityManager.TYPE_ETHERNET);
        // Only the update_prompt toast, shown after connectivity is reported, tells the test the
        // list is ready; the test fails if it is not seen within a limit of 9000.
        assertTrue(Box.idleUntil(() -> main.getString(R.string.update_prompt).equals(ShadowToast.getTextOfLatestToast()), 9000));
    }

    <T extends Activity> T tile(int id, Class<T> screen) {
        main.findViewById(id).performClick();
        // This also takes the intent off the shadow's queue, so a later getNextStartedActivity()
        // sees only activities started after this click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent, so whatever extras main put in it reach the
        // new activity.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static List<String> rows(Activity a, int id) {
        return rows((ListView) a.findViewById(id));
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            // A String item is used as it is, and any other item must be a VodProgramEntity; an
            // item of another type throws ClassCastException.
            rows.add(o instanceof String ? (String) o : ((VodProgramEntity) o).getVod_name());
        }
        return rows;
    }

    static void choose(Activity a, int id, int position) {
        ((ListView) a.findViewById(id)).performItemClick(null, position, position);
    }

    static String playing(Activity a) {
        return shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoURIString();
    }

    @After
    public void stop() {
        Box.stopPanel();
    }

    @Test
    public void onlineVodListsTypesAllFirstAndPlaysIntoRecord() throws Exception {
        launcher();
        PlayVodActivity vod = tile(R.id.rv_online, PlayVodActivity.class);
        assertEquals(Arrays.asList("All", "Movies", "VIP Cinema", "Family Life"), rows(vod, R.id.lv_type));
        assertEquals(6, rows(vod, R.id.lv_program).size());
        // Position 1 is "Movies", which narrows the six programs under "All" to two.
        choose(vod, R.id.lv_type, 1);
        assertEquals(Arrays.asList("Action Movie", "Comedy Movie"), rows(vod, R.id.lv_program));
        // Position 1 within Movies is "Comedy Movie", whose stream ends in 202.mkv; the same URL
        // must also be the first entry in the records.
        choose(vod, R.id.lv_program, 1);
        assertEquals(MOVIE + "202.mkv", playing(vod));
        assertEquals(MOVIE + "202.mkv", PlayVodActivity.getRecords(vod).get(0).getVod_url());
        // Back while a video plays must show the lists again rather than leave the activity.
        vod.onBackPressed();
        assertEquals(View.VISIBLE, vod.findViewById(R.id.ll_lists).getVisibility());
    }

    @Test
    public void vipZoneAndFunLifeOpenOnlyTheirTypesElseNoThisType() throws Exception {
        launcher();
        assertEquals(Arrays.asList("All", "VIP Cinema"), rows(tile(R.id.rv_colour, PlayVodActivity.class), R.id.lv_type));
        assertEquals(Arrays.asList("All", "Family Life"), rows(tile(R.id.rv_heads, PlayVodActivity.class), R.id.lv_type));
        // The test rewrites the cached channel list in main's files dir so that no "VIP Cinema"
        // group is left; the next click must then fail to find the type.
        File list = new File(main.getFilesDir(), ".tv_channels.m3u");
        Files.write(list.toPath(), new String(Files.readAllBytes(list.toPath()), "UTF-8").replace("VIP Cinema", "Cinema").getBytes("UTF-8"));
        main.findViewById(R.id.rv_colour).performClick();
        assertEquals("No this type..", ShadowToast.getTextOfLatestToast());
        // Null here means the click started no activity, because tile() already took the earlier
        // ones off the queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void liveTvListsChannelsPlaysAndSwitchesUpDown() throws Exception {
        launcher();
        IPTVActivity tv = tile(R.id.rv_live, IPTVActivity.class);
        assertEquals(Arrays.asList("News", "Sports"), rows(tv, R.id.lv_type));
        choose(tv, R.id.lv_type, 1);
        assertEquals(Arrays.asList("Football One", "Tennis Court"), rows(tv, R.id.lv_program));
        choose(tv, R.id.lv_program, 0);
        String live = "http://iptv1.example:25461/demo/demo123/";
        assertEquals(live + "3.ts", playing(tv));
        // DPAD_DOWN moves to the next channel in the Sports list (3.ts to 4.ts), and DPAD_UP goes
        // back.
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(live + "4.ts", playing(tv));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(live + "3.ts", playing(tv));
        tv.onBackPressed();
        assertEquals(View.VISIBLE, tv.findViewById(R.id.ll_lists).getVisibility());
    }

    @Test
    public void mallListsAppsAndSendsTheDownloadedOneToTheInstaller() throws Exception {
        launcher();
        MallActivity mall = tile(R.id.rv_apply, MallActivity.class);
        // The mall list has no id, so it is taken as the first child of the content view.
        ListView list = (ListView) ((ViewGroup) mall.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Arrays.asList("Weather", "Music Player"), rows(list));
        list.performItemClick(null, 1, 1);
        // The click on position 1 ("Music Player") only starts the download; the installer intent
        // is expected only after Box.serveDownloads().
        Box.serveDownloads();
        Intent install = shadowOf(mall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.ralteza.magicbox.fileprovider/download/music.apk", install.getData().toString());
    }
}
