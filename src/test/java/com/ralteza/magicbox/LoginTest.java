/*
 * Drives MainActivity through Robolectric against a local panel started by Box before each test
 * and stopped after it. The tests cover the login dialog, the channel list's host fallback and
 * saved copy, and the two banners. The static helpers start(), find(), toast(), login() and px()
 * are shared with UpdateTest through a static import. login() expects the dialog opened by start()
 * to still be the latest one, and each toast() waits on the real clock before draining the main
 * looper.
 */
package com.ralteza.magicbox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.*;
import android.net.ConnectivityManager;
import android.view.*;
import android.widget.*;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ralteza.magicbox.banner.Banner;
import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Jobs 2 and 3: the login dialog, the list's fallback and failures, the banners. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void up() throws Exception {
        Box.startPanel();
    }

    @After
    public void down() {
        Box.stopPanel();
    }

    /**
     * Reports an Ethernet connection only after setup, then drains the main looper so the work
     * queued by that notice has run before the caller checks anything.
     */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Box.connect(ConnectivityManager.TYPE_ETHERNET);
        shadowOf(getMainLooper()).idle();
        return c;
    }

    /** The view showing that text, looking from the end (a dialog's buttons come after its title). */
    static View find(View v, String text) {
        // The view itself is checked before its children, so a match on a parent wins, and the
        // first match found while walking children last to first is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static void toast(String text) {
        // Waits up to 20 s for a toast with exactly this text, then drains the looper so work
        // queued behind the toast also runs.
        assertTrue(text, Box.idleUntil(() -> ShadowToast.showedToast(text), 20000));
        shadowOf(getMainLooper()).idle();
    }

    static void toast(int id) {
        toast(RuntimeEnvironment.getApplication().getString(id));
    }

    /** Fills the login dialog and presses Login, expecting the given toast. */
    static void login(String user, String pass, int expect) {
        // Uses the latest dialog, so it relies on the login dialog having been the last one shown.
        Dialog d = ShadowDialog.getLatestDialog();
        // Account is pressed on every call so the password row is shown, even when it is already
        // in account mode.
        find(d.getWindow().getDecorView(), "Account").performClick();
        ((EditText) d.findViewById(R.id.login_user)).setText(user);
        ((EditText) d.findViewById(R.id.login_password)).setText(pass);
        // Clearing the toasts first keeps an identical toast from an earlier attempt from
        // satisfying the wait.
        ShadowToast.reset();
        find(d.getWindow().getDecorView(), "Login").performClick();
        toast(expect);
    }

    /** The colour of a shown image (Glide's cross-fade ends on the loaded one) or of a stand-in image. */
    static int px(Drawable d) {
        // Layer 1 of a cross-fade is the target image; a drawable that is neither a BitmapDrawable
        // nor a GlideBitmapDrawable fails the cast.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        return (d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : ((GlideBitmapDrawable) d).getBitmap()).getPixel(0, 0);
    }

    static int px(String image) {
        // Only the top-left pixel of the served PNG is read, so each test image needs a distinct
        // colour there.
        return BitmapFactory.decodeFile(Box.data.resolve("images/" + image + ".png").toString()).getPixel(0, 0);
    }

    @Test
    public void loginByAccountIsSavedForLaterStarts() {
        MainActivity a = start().get();
        Dialog d = ShadowDialog.getLatestDialog();
        View pw = d.findViewById(R.id.dialog_login_password);
        EditText name = d.findViewById(R.id.login_user);
        FileDownloadManager m = new FileDownloadManager(a, null);
        // A new box shows its MAC, passed through dealMac, as the user name, with the password row
        // hidden.
        assertEquals(m.dealMac(m.getMac()), name.getText().toString());
        assertEquals(View.GONE, pw.getVisibility());
        find(d.getWindow().getDecorView(), "Account").performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, pw.getVisibility());
        assertEquals("", name.getText().toString());
        // With no connection the dialog reports the network, then empty user and wrong password
        // give different toasts, and the dialog stays open until a login succeeds.
        Box.connect(-1);
        login("demo", "demo123", R.string.check_network_prompt);
        Box.connect(ConnectivityManager.TYPE_ETHERNET);
        login("", "demo123", R.string.login_error);
        login("demo", "wrong", R.string.update_fail);
        assertTrue(d.isShowing());
        login("demo", "demo123", R.string.login_successful);
        assertFalse(d.isShowing());
        // A successful login stores the user name in the "login" preferences, which is what makes
        // later starts skip the dialog.
        assertEquals("demo", a.getSharedPreferences("login", 0).getString("user", null));
        start();
        toast(R.string.update_prompt);
        // The second start shows the update toast and opens no new dialog, so the latest dialog is
        // still the first one.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listComesFromNextHostElseSavedListElseReconnect() throws Exception {
        Path users = Box.data.resolve("users.txt");
        String all = Files.readString(users);
        // Appending a "down" line to users.txt marks a host as unreachable; with iptv1 down, the
        // address saved for the list must point at iptv2.
        Files.writeString(users, all + "down iptv1.example\n");
        MainActivity a = start().get();
        login("demo", "demo123", R.string.login_successful);
        assertTrue(a.getSharedPreferences("login", 0).getString("succeedListDown", "").startsWith("http://iptv2.example:"));
        // With all three hosts down, the saved .tv_channels.m3u is the fallback, and the toast
        // says whether it exists.
        Files.writeString(users, all + "down iptv1.example\ndown iptv2.example\ndown iptv3.example\n");
        start();
        toast("Update fails, /.tv_channels.m3u is exists.");
        assertTrue(new File(a.getFilesDir(), ".tv_channels.m3u").delete());
        MainActivity b = start().get();
        toast("Update fails, /.tv_channels.m3u is not exists.");
        // With no host and no saved list, the online tile offers to reconnect; restoring users.txt
        // first lets the retry succeed.
        b.findViewById(R.id.rv_online).performClick();
        AlertDialog r = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(b.getString(R.string.reconnect_dialog_message), shadowOf(r).getMessage());
        Files.writeString(users, all);
        ShadowToast.reset();
        r.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast(R.string.update_prompt);
    }

    @Test
    public void bannersShowTheListsEntriesAndRotate() {
        ActivityController<MainActivity> c = start();
        login("demo", "demo123", R.string.login_successful);
        Banner vod = c.get().findViewById(R.id.banner_vod);
        Banner live = c.get().findViewById(R.id.banner_live);
        String[] titles = {"Big Movie Night", "Weekend Premiere", "News 24", "Sports Live"};
        for (int i = 0; i < 4; i++) {
            // The first two titles are the VOD banner's pages and the last two the live banner's,
            // so i % 2 picks the page within each.
            View page = (i < 2 ? vod : live).getChildAt(i % 2);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.banner_tv)).getText().toString());
        }
        ImageView iv = vod.getChildAt(0).findViewById(R.id.banner_iv);
        // The picture is loaded asynchronously, so this waits up to 10 s for its colour to match
        // the served banner-vod-1.png.
        assertTrue(Box.idleUntil(() -> px(iv.getDrawable()) == px("banner-vod-1"), 10000));
        // Pausing and resuming, then letting 5 s of looper time pass, must advance the VOD banner
        // to its second page and show it.
        c.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, vod.getCurrentItem());
        assertEquals(View.VISIBLE, vod.getChildAt(1).getVisibility());
    }
}
