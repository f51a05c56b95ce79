package com.ralteza.magicbox;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.net.ConnectivityManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        Box.startPanel();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Box.connect(ConnectivityManager.TYPE_ETHERNET);
        Box.idleUntil(() -> false, 1500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        System.out.println("FOCUS " + a.getCurrentFocus());
        Box.stopPanel();
    }
}
