package com.ralteza.magicbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static String name(View v) { return v == null ? "null" : v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId()); }
    void key(MainActivity a, int code) {
        View decor = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
        Box.idleUntil(() -> false, 400);
        System.out.println("KEY " + code + " FOCUS " + name(a.getCurrentFocus()) + " df=" + name(decor.findFocus()) + " on=" + a.findViewById(R.id.rv_online).isFocused()+ a.findViewById(R.id.rv_online).hasFocus() + " touch=" + decor.isInTouchMode() + " hs=" + a.findViewById(R.id.hscroll_view).getScrollX() + " oo=" + a.findViewById(R.id.oo).getVisibility());
    }
    @Test
    public void starts() throws Exception {
        Box.startPanel();
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        System.out.println("HASWF " + a.hasWindowFocus()+ " dialogWF " + ShadowDialog.getLatestDialog().getWindow().getDecorView().hasWindowFocus());
        Box.connect(ConnectivityManager.TYPE_ETHERNET);
        Box.idleUntil(() -> false, 500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.dismiss();
        Box.idleUntil(() -> false, 200);
        System.out.println("HASWF " + a.hasWindowFocus());
        c.windowFocusChanged(true);
        System.out.println("HASWF " + a.hasWindowFocus());
        System.out.println("FOCUS " + name(a.getCurrentFocus()));
        for (int k : new int[]{22, 22, 22, 22, 22, 21, 21, 21, 21, 21, 20, 21, 20}) key(a, k);
        Box.stopPanel();
    }
}
