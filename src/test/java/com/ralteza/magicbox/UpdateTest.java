/*
 * Checks the launcher artwork and the launcher's self-update against the panel Box runs, reusing
 * LoginTest's helpers through a static import. showsArtwork() compares on-screen images to the
 * served PNGs by their top-left colour. update() bumps the served version to 2, then accepts the
 * offer and lets Box serve the APK. The tests check what happens to that APK.
 */
package com.ralteza.magicbox;

import static com.ralteza.magicbox.LoginTest.*;
import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Jobs 4 and 5: the launcher's artwork and its self-update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Before
    public void up() throws Exception {
        Box.startPanel();
    }

    @After
    public void down() {
        Box.stopPanel();
    }

    /**
     * The logo text "Magic TV" replaces the default "Magic Box", showing the artwork settings were
     * applied.
     */
    static void showsArtwork(MainActivity a) {
        assertEquals(px("osd-startupscreen"), px(a.findViewById(R.id.main_launcher).getBackground()));
        assertEquals(px("worldtv"), px(a.findViewById(R.id.iv_icon).getBackground()));
        assertEquals("Magic TV", ((TextView) a.findViewById(R.id.tv_logo)).getText().toString());
        int[] tiles = {R.id.rv_iv_colour, R.id.rv_iv_apply, R.id.rv_iv_activity, R.id.rv_iv_youtube, R.id.rv_iv_heads};
        String[] art = {"osd-focus", "osd-mall", "osd-vip", "osd-yutobe", "osd-funlife"};
        for (int i = 0; i < 5; i++) {
            ImageView v = a.findViewById(tiles[i]);
            // The expected colour is read once before the wait, and each tile may carry its art in
            // the drawable or the background.
            int want = px(art[i]);
            assertTrue(art[i], Box.idleUntil(() -> px(v.getDrawable() != null ? v.getDrawable() : v.getBackground()) == want, 10000));
        }
    }

    @Test
    public void artworkIsAppliedAndShownFromSavedFilesOnLaterStarts() {
        MainActivity a = start().get();
        login("demo", "demo123", R.string.login_successful);
        // A first login downloads ten files, which Box serves here.
        assertEquals(10, Box.serveDownloads());
        showsArtwork(a);
        Box.connect(-1);
        // A new activity with no network must still show the artwork, so it comes from the saved
        // files.
        showsArtwork(Robolectric.buildActivity(MainActivity.class).setup().get());
        start();
        toast(R.string.update_prompt);
        // A later start with the network back downloads nothing again.
        assertEquals(0, Box.serveDownloads());
    }

    /** Serves versionCode 2, says the network changed, accepts the update and lets the box download it. */
    static void update(MainActivity a) throws Exception {
        Path xml = Box.data.resolve("smarttv/smarttvapk/smarttv.xml");
        // Changing ">1<" to ">2<" in the served XML offers a version newer than the installed one.
        Files.writeString(xml, Files.readString(xml).replace(">1<", ">2<"));
        Box.connect(ConnectivityManager.TYPE_ETHERNET);
        assertTrue(Box.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog is open while the APK download is served, must have shown "49%" and
        // closes when it ends.
        assertEquals(1, Box.serveDownloads());
        assertNotNull(find(progress.getWindow().getDecorView(), "49%"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void newerVersionIsOfferedAndItsApkInstalled() throws Exception {
        MainActivity a = start().get();
        // Without a newer version no offer appears within 1.5 s.
        Box.idleUntil(() -> false, 1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        update(a);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        // The downloaded APK is opened for install through the app's FileProvider.
        assertEquals("com.ralteza.magicbox.fileprovider", i.getData().getAuthority());
        // once offered, the update is not checked and offered again at the next network change
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        Box.connect(ConnectivityManager.TYPE_ETHERNET);
        Box.idleUntil(() -> false, 1500);
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void apkSignedByAnotherKeyIsDeleted() throws Exception {
        Path dir = Box.data.resolve("smarttv/smarttvapk");
        // Replacing the served APK with one signed by another key must stop the install and delete
        // the downloaded file.
        Files.copy(dir.resolve("Foreign.apk"), dir.resolve("Smarttv.apk"), StandardCopyOption.REPLACE_EXISTING);
        MainActivity a = start().get();
        update(a);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Smarttv.apk").exists());
    }
}
