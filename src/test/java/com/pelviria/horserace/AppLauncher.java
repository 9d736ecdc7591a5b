package com.pelviria.horserace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: MainActivity launched under Robolectric, its host here, against the backend
 * that -Djdk.net.hosts.file points at. Not part of the test run; README's start command runs it.
 * It does the host's part: starts each activity and service the app starts, hands a result back
 * to the activity that asked for it, has external storage mounted, trusts the stand-in's https certificate, runs the main looper for run.seconds and prints each screen
 * that comes up or changes, with a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppLauncher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private String shown = "";
    private int shots;

    @Test
    public void run() throws Exception {
        if (new File("target/stub-trust.p12").exists()) {
            System.setProperty("javax.net.ssl.trustStore", "target/stub-trust.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "stub");
        }
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File[] old = new File("target/screens").listFiles();
        for (File png : old == null ? new File[0] : old) {
            png.delete();
        }
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 60) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = host.peekNextStartedActivity();
            if (next != null) {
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
            Intent service = host.getNextStartedService();
            if (service != null && service.getComponent() != null) {
                System.out.println("== Service started: " + service.getComponent().getShortClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                finishTop();
            }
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
        if (intent.getComponent() == null) {
            System.out.println("== The system is asked: " + intent + " type " + intent.getType());
            return;
        }
        Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == target) {
                    while (stack.size() > i + 1) {
                        top().finish();
                        finishTop();
                    }
                    stack.get(i).newIntent(intent);
                    shown = "";
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(target, intent).setup());
        requestCodes.add(requestCode);
        requests.add(intent);
        shown = "";
        show();
    }

    private void finishTop() {
        int last = stack.size() - 1;
        ActivityController<? extends Activity> finished = stack.remove(last);
        int requestCode = requestCodes.remove(last);
        Intent request = requests.remove(last);
        ShadowActivity shadow = shadowOf(finished.get());
        finished.pause().stop().destroy();
        if (!stack.isEmpty()) {
            if (requestCode != -1) {
                shadowOf(top()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            }
            stack.get(stack.size() - 1).resume();
        }
        shown = "";
    }

    private void show() throws Exception {
        Activity activity = top();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" | dialog: ").append(shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        String screen = activity.getClass().getSimpleName() + ": " + texts;
        if (screen.equals(shown)) {
            return;
        }
        shown = screen;
        View root = activity.getWindow().getDecorView();
        File png = new File("target/screens/" + String.format("%03d", ++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("== " + screen + "\n   " + png);
    }

    private void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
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
