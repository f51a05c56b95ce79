/*
 * Opens CenterActivity on one of its pages, chosen by the "index" extra, and checks the
 * activation, record and activity pages against the panel that Box runs. Tests that use the panel
 * start it themselves, and stop() shuts it down after every test. leave() tears a page down while
 * a login request may still be pending, to check that a late answer does no harm.
 */
package com.ralteza.magicbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteza.magicbox.iptv.PlayVodActivity;
import com.ralteza.magicbox.iptv.entity.VodProgramEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    Context app = RuntimeEnvironment.getApplication();

    ActivityController<CenterActivity> page(String index) {
        // The page is only built here, so callers choose how far to drive its lifecycle.
        return Robolectric.buildActivity(CenterActivity.class, new Intent().putExtra("index", index));
    }

    Activity open(String index) {
        return page(index).setup().get();
    }

    /** The user leaves the page before its answer has come: the answer is dropped. */
    void leave(ActivityController<CenterActivity> page) throws Exception {
        // Real time must pass so the request started by the page can reach the panel before the
        // page is destroyed.
        Thread.sleep(1500);
        page.pause().stop().destroy();
        // The condition never holds, so this leaves up to 500 ms for a late answer to arrive at
        // the destroyed page.
        Box.idleUntil(() -> false, 500);
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void stop() {
        Box.stopPanel();
    }

    @Test
    public void activatedUserSeesRemainingTimeFromExpiry() throws Exception {
        // Expiry is 3 days, 5 hours and 30 minutes from now; the extra half hour keeps the shown
        // hours at 5 while the test runs, since the text drops the minutes.
        long exp = System.currentTimeMillis() / 1000 + 3 * 86400 + 5 * 3600 + 1800;
        // startPanel returns the panel's data directory, and a "user" line gives a name, password
        // and expiry in epoch seconds.
        Files.write(Box.startPanel().resolve("users.txt"), ("user demo demo123 " + exp).getBytes());
        app.getSharedPreferences("login", 0).edit().putString("user", "demo").putString("pass", "demo123").commit();
        // A first page is left before its answer arrives, so the second page must show the data
        // from its own request.
        leave(page("center").create().start().resume());
        Activity a = open("center");
        assertTrue(Box.idleUntil(() -> text(a, R.id.center_code_info).contains("days"), 5000));
        assertEquals("Remaining time: 3 days and 5 hours", text(a, R.id.center_code_info));
        assertEquals("Activated user: demo", text(a, R.id.center_login_info));
    }

    @Test
    public void newBoxActivatesByAccount() throws Exception {
        Box.startPanel();
        Activity a = open("center");
        a.findViewById(R.id.center_renew).performClick();
        a.findViewById(R.id.center_rb_user_login).performClick();
        TextView user = a.findViewById(R.id.center_user);
        user.setText("demo");
        // After setText the cursor sits at the end of "demo", position 4.
        assertEquals(4, user.getSelectionStart());
        a.findViewById(R.id.center_login).performClick();
        // With no password the error toast is shown at once, without waiting on the panel.
        assertEquals(a.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.center_password)).setText("demo123");
        a.findViewById(R.id.center_login).performClick();
        // A successful activation sets MainActivity.REQUEST_CODE as the page's result, and this
        // waits up to 5 s for it.
        assertTrue(Box.idleUntil(() -> shadowOf(a).getResultCode() == MainActivity.REQUEST_CODE, 5000));
        assertEquals("demo123", app.getSharedPreferences("login", 0).getString("pass", null));
        assertEquals("Activated user: demo", text(a, R.id.center_login_info));
    }

    @Test
    public void boxWithEmptySavedUserActivatesAndMayLeaveDuringLogin() throws Exception {
        Box.startPanel();
        // A saved but empty user name still lets the box open the confirm row and start a login.
        app.getSharedPreferences("login", 0).edit().putString("user", "").commit();
        ActivityController<CenterActivity> center = page("center").setup();
        Activity a = center.get();
        a.findViewById(R.id.center_renew).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.center_ll_confirm).getVisibility());
        a.findViewById(R.id.center_rb_user_login).performClick();
        ((TextView) a.findViewById(R.id.center_user)).setText("demo");
        ((TextView) a.findViewById(R.id.center_password)).setText("wrong");
        a.findViewById(R.id.center_login).performClick();
        leave(center);
    }

    @Test
    public void recordPageListsNewestFirstAndPlaysChosen() {
        // Two records are added oldest first, so the page must list "Second" above "First".
        PlayVodActivity.addRecord(app, new VodProgramEntity("First", "", "http://a/1.mp4"));
        PlayVodActivity.addRecord(app, new VodProgramEntity("Second", "", "http://a/2.mp4"));
        Activity a = open("record");
        RecyclerView list = (RecyclerView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        assertEquals("Second", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText());
        // Clicking the second row starts playback with position 1, the row's place in the shown
        // list.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayVodActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void activityPageShowsSavedPicturesElsePlaceholders() throws Exception {
        // Clearing the static picture fields makes MainActivity read the saved URLs as a new
        // process would.
        MainActivity.mVIPMemberSave = MainActivity.mSuperMemberSave = null; // a new process
        String at = "http://update.example:8080/images/vip-member-";
        // Only the ordinary-member URL has a matching file in the downloads folder, so only that
        // picture can come from disk.
        app.getSharedPreferences("login", 0).edit().putString("mOrdinaryMember", at + "ordinary.png").putString("mVIPMember", at + "vip.png").commit();
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "vip-member-ordinary.png");
        Files.copy(Paths.get("stubs/data/images/vip-member-ordinary.png"), saved.toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rv_activity).performClick();
        // The VIP page is started with the intent MainActivity sent when its activity tile was
        // clicked.
        Activity a = Robolectric.buildActivity(VIPActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup pictures = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        BitmapDrawable ordinary = (BitmapDrawable) ((ImageView) pictures.getChildAt(0)).getDrawable();
        assertEquals(saved.getPath(), shadowOf(ordinary.getBitmap()).getCreatedFromPath());
        // Pictures 1 and 2 have no saved file, so each must fall back to the vip1 placeholder.
        for (int i = 1; i < 3; i++)
            assertEquals(R.mipmap.vip1, shadowOf(((ImageView) pictures.getChildAt(i)).getDrawable()).getCreatedFromResId());
    }
}
