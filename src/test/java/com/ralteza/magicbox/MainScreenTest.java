/*
 * Starts MainActivity as the device's home screen and checks what a first start shows, then steers
 * the tiles with D-pad keys. Keys go through Box.press on the window's decor view. The zoom and
 * focus frame are read after short waits so their animations can finish. A final touch checks that
 * touch mode takes over from key focus.
 */
package com.ralteza.magicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralteza.magicbox.bridge.OpenEffectBridge;
import com.ralteza.magicbox.view.MainUpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity start() {
        // Resolving the HOME intent gives the launcher component, so the activity starts as it
        // would when the box boots to its home screen.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        home.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0).getComponentInfo().getComponentName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    @Test
    public void firstStartShowsHomeScreenAndLoginDialog() {
        MainActivity a = start();
        assertEquals("Magic Box", ((TextView) a.findViewById(R.id.tv_logo)).getText().toString());
        assertEquals("Launcher V1.0", ((TextView) a.findViewById(R.id.tv_launcher_version)).getText().toString());
        // On a first start the side menu is hidden, the VOD banner shows its placeholder title and
        // the login dialog is open with the colon-free MAC as its user name.
        assertEquals(View.GONE, a.findViewById(R.id.oo).getVisibility());
        assertEquals("VOD", ((TextView) a.findViewById(R.id.banner_vod).findViewById(R.id.banner_tv)).getText().toString());
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        String mac = new FileDownloadManager(a, null).getMac();
        assertEquals(mac.replace(":", ""), ((EditText) login.findViewById(R.id.login_user)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.dialog_login_password).getVisibility());
        // restored from saved state (after a configuration change) it calls Activity.onCreate, as Android checks
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class);
        // Android checks mCalled after onCreate; clearing it first means only a call to
        // Activity.onCreate during the restore can set it back to true.
        ReflectionHelpers.setField(restored.get(), "mCalled", false);
        restored.create(new Bundle());
        assertTrue(ReflectionHelpers.<Boolean>getField(restored.get(), "mCalled"));
    }

    @Test
    public void remoteMovesFocusFrameAndZoomOverTilesAndOpensSideMenu() {
        MainActivity a = start();
        // The login dialog is closed so key presses reach the activity's window.
        ShadowDialog.getLatestDialog().dismiss();
        View window = a.getWindow().getDecorView();
        OpenEffectBridge bridge = ((MainUpView) a.findViewById(R.id.mainUpView)).getEffectBridge();
        Box.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(a.findViewById(R.id.rv_online).isFocused());
        Box.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        View youtube = a.findViewById(R.id.rv_youtube);
        assertTrue(youtube.isFocused());
        // The condition never holds, so this only lets up to 400 ms pass for the focus zoom to
        // finish.
        Box.idleUntil(() -> false, 400);
        // The focused tile is zoomed to 1.05 while the tile that lost focus returns to 1.
        assertEquals(1.05f, youtube.getScaleX(), 0.001f);
        assertEquals(1f, a.findViewById(R.id.rv_online).getScaleX(), 0.001f);
        for (int i = 0; i < 4; i++) Box.press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        View activity = a.findViewById(R.id.rv_activity);
        assertTrue(activity.isFocused());
        // Moving four columns right must scroll the horizontal container.
        assertTrue(a.findViewById(R.id.hscroll_view).getScrollX() > 0);
        Box.idleUntil(() -> false, 400);
        int[] at = new int[2];
        activity.getLocationInWindow(at);
        RectF frame = bridge.getFrame();
        // getLocationInWindow includes the 1.05 scale about the tile's centre, so at[0] is the
        // scaled left edge. Adding half the scaled width gives the centre; for a 200 px tile that
        // is left − 5 + 105. The frame must match within 2 px.
        assertEquals(at[0] + activity.getWidth() * 1.05f / 2, frame.centerX(), 2);
        assertEquals(activity.getWidth() * 1.05f, frame.width(), 2);
        // after the scroll has ended keys move the focus again, back to the first column
        for (int i = 0; i < 4; i++) Box.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(a.findViewById(R.id.rv_online).isFocused());
        assertFalse(a.findViewById(R.id.oo).isShown());
        // One more press left from the first column opens the side menu with its centre item
        // focused.
        Box.press(window, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(a.findViewById(R.id.oo).isShown());
        assertTrue(a.findViewById(R.id.oo_center).isFocused());
        Box.press(window, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(a.findViewById(R.id.oo_record).isFocused());
        // a touch (a mouse on the box) enters touch mode and takes the focus away
        long now = SystemClock.uptimeMillis();
        // A touch-screen ACTION_DOWN at (10, 10) is sent through ViewRootImpl rather than to a
        // view, because only the root switches the window into touch mode.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.getViewRootImpl().dispatchInputEvent(touch);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isInTouchMode());
    }
}
