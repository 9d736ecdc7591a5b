/*
 * Runs the app under Robolectric as a long-lived session rather than as an assertion test. run
 * prepares the device state and launches MainActivity, then polls in steps of about 100 ms. Each
 * step presses keys newly appended to target/keys, advances the main looper, starts any activity
 * or service the app asked for, pops finishing activities and calls show, which prints and
 * captures a screen only when its text changed. The back stack lives in three parallel lists that
 * start and finishTop keep the same length, and shown is reset to "" whenever the stack changes so
 * the next show prints.
 */
package com.pelviria.horserace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import com.pelviria.horserace.view.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: MainActivity launched under Robolectric, its host here, against the backend
 * that -Djdk.net.hosts.file points at. Not part of the test run; README's start command runs it.
 * It does the host's part: starts each activity and service the app starts, hands a result back
 * to the activity that asked for it, has external storage mounted, trusts the stand-in's https certificate, runs the main looper for run.seconds and prints each screen
 * that comes up or changes, with a PNG of it under target/screens.
 * It is also the TV box around the app: out of touch mode, the Wi-Fi networks in range read from
 * stubs/wifi.txt, and a remote whose keys are lines appended to target/keys while it runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppLauncher {
    /**
     * Index i of stack, requestCodes and requests describes the same activity; a request code of
     * -1 means no result is expected.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /**
     * The last printed screen line; show compares against it to skip unchanged screens.
     */
    private String shown = "";
    /**
     * Counts captures, numbering the PNG files 001, 002 and onward.
     */
    private int shots;
    /**
     * How many lines of target/keys have been pressed, so each appended line is pressed once.
     */
    private int keysRead;
    /**
     * The dialog that has already been given its default focus, so that happens once per dialog.
     */
    private Dialog keyedDialog;

    @Test
    public void run() throws Exception {
        // When the certificate store exists, the JVM's https connections check server certificates
        // against it.
        if (new File("target/stub-trust.p12").exists()) {
            System.setProperty("javax.net.ssl.trustStore", "target/stub-trust.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "stub");
        }
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        List<ScanResult> networks = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/wifi.txt"))) {
            // Each line holds a BSSID, capabilities and an SSID. The split stops at three fields
            // so an SSID may contain spaces: "aa:bb:cc:dd:ee:ff [WPA2-PSK-CCMP][ESS] Home Net"
            // gives the SSID "Home Net". Lines with fewer fields or starting with # are skipped.
            String[] fields = line.trim().split("\\s+", 3);
            if (fields.length == 3 && !line.startsWith("#")) {
                ScanResult network = new ScanResult();
                network.BSSID = fields[0];
                network.capabilities = fields[1];
                network.SSID = fields[2];
                networks.add(network);
            }
        }
        // The app's WifiManager.getScanResults, as WifiAdmin.startScan calls it, then returns this
        // list.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(networks);
        Path keys = Paths.get("target/keys");
        // The keys file is emptied so keys from an earlier run aren't replayed.
        Files.write(keys, new byte[0]);
        File[] old = new File("target/screens").listFiles();
        for (File png : old == null ? new File[0] : old) {
            png.delete();
        }
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
        // run.seconds bounds the session, 60 by default; -Drun.seconds=300 runs five minutes
        // unless the last activity finishes first.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 60) * 1000;
        while (System.currentTimeMillis() < end) {
            List<String> lines = Files.readAllLines(keys);
            while (keysRead < lines.size()) {
                press(lines.get(keysRead++).trim());
            }
            // idleFor moves the looper's clock on by 100 ms and runs what falls due, while the
            // real sleep gives the app's network threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = host.peekNextStartedActivity();
            if (next != null) {
                // An activity started for a result can be recorded in both queues. Each queue's
                // head is taken only when it is this same Intent, so neither queue keeps a stale
                // entry that would start the activity twice.
                ShadowActivity.IntentForResult forResult = host.peekNextStartedActivityForResult();
                int requestCode = -1;
                if (forResult != null && forResult.intent == next) {
                    host.getNextStartedActivityForResult();
                    requestCode = forResult.requestCode;
                }
                if (host.peekNextStartedActivity() == next) {
                    host.getNextStartedActivity();
                }
                start(next, requestCode);
            }
            // Services are created and given a single start command; intents without a component
            // are skipped.
            Intent service = host.getNextStartedService();
            if (service != null && service.getComponent() != null) {
                System.out.println("== Service started: " + service.getComponent().getShortClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            // Several activities can finish in one step; each is popped and the one beneath it
            // resumed.
            while (!stack.isEmpty() && top().isFinishing()) {
                finishTop(true);
            }
            // The session ends once no activity is left.
            if (stack.isEmpty()) {
                break;
            }
            show();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
        // An intent with no component would be resolved by the system, so it is only printed.
        if (intent.getComponent() == null) {
            System.out.println("== The system is asked: " + intent + " type " + intent.getType());
            return;
        }
        Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TOP and the target already on the stack, the activities above
        // its nearest instance are finished without being resumed. That instance then gets the
        // intent through onNewIntent and is resumed, instead of a new one being built.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == target) {
                    while (stack.size() > i + 1) {
                        top().finish();
                        finishTop(false);
                    }
                    stack.get(i).newIntent(intent).resume();
                    shown = "";
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            // The current top is paused before the new one starts, as the system does.
            stack.get(stack.size() - 1).pause();
        }
        // setup takes the new activity through create, start and resume and makes it visible.
        stack.add(Robolectric.buildActivity(target, intent).setup());
        requestCodes.add(requestCode);
        requests.add(intent);
        shown = "";
        show();
    }

    /**
     * The remote: a key name (DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, BACK, ...)
     * goes to the dialog that shows, else to the top screen; an arrow key that neither consumes
     * moves the focus as the system does. "text ..." types the rest of the line into the focused
     * field.
     */
    private void press(String line) throws Exception {
        // Blank lines press nothing.
        if (line.isEmpty()) {
            return;
        }
        System.out.println("== Remote: " + line);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Window window = top().getWindow();
        if (dialog != null && dialog.isShowing()) {
            window = dialog.getWindow();
            if (dialog != keyedDialog) {
                // The first focus that the system gives a dialog once it is laid out: its button.
                keyedDialog = dialog;
                window.getDecorView().restoreDefaultFocus();
            }
        }
        View focused = window.getDecorView().findFocus();
        // "text abc" appends abc to the focused editable field; if the focused view is not an
        // editor, the line is dropped.
        if (line.startsWith("text ")) {
            if (focused instanceof TextView && focused.onCheckIsTextEditor()) {
                ((TextView) focused).append(line.substring(5));
            }
            return;
        }
        int code;
        try {
            // The name is looked up as a KeyEvent constant, so "DPAD_CENTER" gives
            // KEYCODE_DPAD_CENTER.
            code = KeyEvent.class.getField("KEYCODE_" + line).getInt(null);
        } catch (NoSuchFieldException e) {
            System.out.println("== Not a key: " + line);
            return;
        }
        // The non-short-circuit | makes the key-up event go out even when key-down was consumed,
        // so views always see the whole press.
        boolean consumed = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))
                | window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // If a view has focus but nothing lies in that direction, focus stays where it is; with no
        // focus at all, the window's default focus is restored.
        if (!consumed && direction != 0) {
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            } else if (focused == null) {
                window.getDecorView().restoreDefaultFocus();
            }
        }
    }

    /**
     * Removes the top activity. resume is false during the clear-top loop, where the surviving
     * activity is resumed after its new intent instead.
     */
    private void finishTop(boolean resume) {
        int last = stack.size() - 1;
        ActivityController<? extends Activity> finished = stack.remove(last);
        // Removing the same index from all three lists keeps them aligned.
        int requestCode = requestCodes.remove(last);
        Intent request = requests.remove(last);
        ShadowActivity shadow = shadowOf(finished.get());
        finished.pause().stop().destroy();
        if (!stack.isEmpty()) {
            // An activity started with a request code hands its result code and data to the new
            // top, matched by the intent it was started with.
            if (requestCode != -1) {
                shadowOf(top()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (resume) {
                stack.get(stack.size() - 1).resume();
            }
        }
        shown = "";
    }

    private void show() throws Exception {
        Activity activity = top();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" | dialog:");
            for (CharSequence part : new CharSequence[] {shadowOf(dialog).getTitle(), shadowOf(dialog).getMessage()}) {
                // An empty title or message adds nothing, so a dialog without either shows as " |
                // dialog:".
                texts.append(part == null || part.length() == 0 ? "" : " " + part);
            }
        }
        View focused = activity.getWindow().getDecorView().findFocus();
        if (focused != null && focused.getId() != View.NO_ID) {
            // Only a focused view with an id is named, by its resource entry name.
            texts.append(" | focus: ").append(activity.getResources().getResourceEntryName(focused.getId()));
        }
        // The latest toast's text is added on every call, not only while the toast is on screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        String screen = activity.getClass().getSimpleName() + ": " + texts;
        if (screen.equals(shown)) {
            return;
        }
        shown = screen;
        View root = activity.getWindow().getDecorView();
        // The seventh capture, taken on MainActivity, becomes target/screens/007-MainActivity.png.
        File png = new File("target/screens/" + String.format("%03d", ++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // A root that is not yet laid out has no size, so the line is still printed but no PNG is
        // written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            // A frame's drawing time, which the system sets before each frame: views that a finished
            // animation moved out are drawn where it left them, not where it started.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("== " + screen + "\n   " + png);
    }

    private void collect(View view, StringBuilder texts) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Texts are joined with " | " in depth-first order; buttons are included, since they are
        // TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
