package com.ralteza.magicbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: runs the launcher under Robolectric as the box does (the launcher intent, Ethernet, the stand-in
 * panel as its HTTP proxy, the download service). Reads remote keys from standard input, one a line: up, down,
 * left, right, ok, back; any other line is typed into the focused text field. After each key it prints the
 * focused view and the texts on screen (dialogs and toasts included) and writes the screen to target/screen.png.
 * Run with: mvn -q test -Dtest=Start -DforkCount=0
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Maintained by follow: peek is the foreground activity, and the bottom one is never popped.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Toast total already reported; show prints the latest toast only when ShadowToast's count
     * grows past it.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        Box.startPanel();
        Box.media();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup takes MainActivity through create, start and resume before connect, so the
        // connectivity broadcast reaches a running activity.
        screens.push(Robolectric.buildActivity(MainActivity.class, home).setup());
        Box.connect(ConnectivityManager.TYPE_ETHERNET);
        // Lets about a second of start-up work run on the main looper before the first screen is
        // printed.
        Box.idleUntil(() -> false, 1000);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Loops until standard input ends; the panel is stopped only after that.
        for (String line; (line = in.readLine()) != null; ) {
            int code = keyCode(line.trim());
            View window = window();
            // An unknown word replaces, not extends, the focused field's text, and an empty line
            // clears it. When focus is not on an EditText, the line is dropped.
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                if (window.findFocus() instanceof EditText) {
                    EditText field = (EditText) window.findFocus();
                    field.setText(line.trim());
                    field.setSelection(field.length());
                }
            } else {
                Box.press(window, code);
            }
            Box.idleUntil(() -> false, 600);
            // Downloads enqueued by this key are completed before follow, so activities their
            // completion starts are picked up in the same round.
            Box.serveDownloads();
            follow();
            show();
        }
        Box.stopPanel();
    }

    /**
     * Matches exact lowercase words after trimming; any other word gives KEYCODE_UNKNOWN.
     */
    private static int keyCode(String key) {
        switch (key) {
            case "up": return KeyEvent.KEYCODE_DPAD_UP;
            case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "ok": return KeyEvent.KEYCODE_DPAD_CENTER;
            case "back": return KeyEvent.KEYCODE_BACK;
            default: return KeyEvent.KEYCODE_UNKNOWN;
        }
    }

    //The window that gets the keys: the newest dialog still showing, else the top activity.
    private View window() {
        // The list can hold dialogs already dismissed, so each is checked with isShowing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i).getWindow().getDecorView();
        }
        return screens.peek().get().getWindow().getDecorView();
    }

    //Opens the app's activities that were started, closes finished ones and hands their result back.
    private void follow() {
        // Drains every start recorded since the last call. Starts with no component, or outside
        // the app's package, are only printed.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            String name = started.getComponent() == null ? null : started.getComponent().getClassName();
            if (name == null || !name.startsWith("com.ralteza.magicbox.")) {
                System.out.println("started: " + started);
                continue;
            }
            try {
                // The current top is paused and stopped before the new activity is set up above
                // it, as on a device.
                screens.peek().pause().stop();
                screens.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("no activity " + name);
            }
        }
        // Unwinds finishing activities from the top but never the bottom one. Two finished
        // activities stacked together take two passes, and each pass restarts the activity
        // beneath.
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            ActivityController<? extends Activity> closed = screens.pop();
            Activity activity = closed.get();
            closed.pause().stop().destroy();
            try {
                // Hands the closed activity's result code and data to the one below, matched by
                // the intent it was started with.
                shadowOf(screens.peek().get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            } catch (RuntimeException e) {
                // started without a request for its result
            }
            // Restart, then resume, brings the uncovered activity back to the foreground once the
            // result is delivered.
            screens.peek().restart().resume();
        }
        // Gives new or resumed screens 200 ms to settle before show prints them.
        Box.idleUntil(() -> false, 200);
    }

    private void show() throws Exception {
        // The picture and text list start from the top activity; shown dialogs are added over it
        // afterwards.
        View screen = screens.peek().get().getWindow().getDecorView();
        View focus = window().findFocus();
        System.out.println("screen: " + screens.peek().get().getClass().getSimpleName() + ", focus: "
                + (focus == null ? "none" : name(focus)));
        System.out.println("  texts: " + texts(screen, new ArrayList<String>()));
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either size
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View view = dialog.getWindow().getDecorView();
            System.out.println("  dialog: " + texts(view, new ArrayList<String>()));
            canvas.save();
            // Centres each showing dialog over the screen; a 600×400 dialog on a 1920×1080 screen
            // is offset by 660, 340.
            canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: target/screen.png");
    }

    /**
     * Prefers the entry name of the view's id resource, plus the text for a TextView. A view whose
     * id has no resource name falls back to its class name.
     */
    private static String name(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        try {
            return view.getResources().getResourceEntryName(view.getId()) + text;
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName() + text;
        }
    }

    /**
     * Walks the views depth-first, collecting non-empty TextView texts in layout order. isShown is
     * false when the view or any ancestor is hidden, so a hidden view prunes its whole subtree.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
