/*
 * Checks the home screen's status icons, the YouTube tile and the services started after boot and
 * on connectivity. Box changes the reported network, Wi-Fi level and mounted storage. icon()
 * drains the main looper before each check so the activity has handled the change. JUnit creates a
 * new instance for each test, so the field gives every test its own set-up MainActivity.
 */
package com.ralteza.magicbox;

import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts the icon is visible and shows the drawable created from this resource.
     */
    void icon(int id, int res) {
        idle();
        ImageView iv = a.findViewById(id);
        assertEquals(View.VISIBLE, iv.getVisibility());
        assertEquals(res, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void youTubeTileStartsInstalledAppElseSaysNotInstalled() {
        a.findViewById(R.id.rv_youtube).performClick();
        assertEquals(a.getString(R.string.not_install_app_prompt), ShadowToast.getTextOfLatestToast());
        // Starting an activity now requires an installed package to resolve it.
        shadowOf(a.getApplication()).checkActivities(true);
        PackageInfo p = new PackageInfo();
        p.packageName = "com.google.android.youtube.tv";
        ActivityInfo shell = new ActivityInfo();
        shell.packageName = p.packageName;
        shell.name = "com.google.android.apps.youtube.tv.cobalt.activity.ShellActivity";
        // The fake package declares only the ShellActivity, so the tile's launch must name exactly
        // that component.
        p.activities = new ActivityInfo[] {shell};
        shadowOf(a.getPackageManager()).installPackage(p);
        a.findViewById(R.id.rv_youtube).performClick();
        assertEquals(new ComponentName(p.packageName, shell.name), shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void networkAndMediaIcons() throws Exception {
        // A level of 1 gives the full Wi-Fi icon and 0.3 gives the second one.
        Box.wifi(1f);
        Box.connect(TYPE_WIFI);
        icon(R.id.main_wifi, R.mipmap.wifi_focus5);
        Box.wifi(0.3f);
        icon(R.id.main_wifi, R.mipmap.wifi_focus2);
        Box.connect(TYPE_ETHERNET);
        icon(R.id.main_wifi, R.mipmap.ethernet);
        // With no connection the network icon is hidden altogether.
        Box.connect(-1);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.main_wifi).getVisibility());
        Box.mount(8, 4);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_usb).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_sd).getVisibility());
        // With nothing mounted the USB icon is GONE while the SD icon keeps its space as
        // INVISIBLE.
        Box.mount();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.main_usb).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.main_sd).getVisibility());
    }

    @Test
    public void bootThenConnectivityStartsTheBoxServices() {
        // Boot completion starts one service, and a later connectivity change starts another, each
        // checked in that order.
        a.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals("com.amlogic.auto.StartService", shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
        Box.connect(TYPE_ETHERNET);
        idle();
        assertEquals("com.amlogic.auto.DownloadService", shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
