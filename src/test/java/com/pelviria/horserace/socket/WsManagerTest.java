/*
 * Drives the WsManager singleton against Backend.Socket. The tests cover the first frame after
 * connecting, answers to heartbeat frames, the broadcast each pushed code produces, the delays
 * between reconnect attempts once the server is gone, and reconnection when the network returns.
 * Each test starts with connect, which stores a device id, calls init and waits for the app's
 * first frame.
 */
package com.pelviria.horserace.socket;

import static com.pelviria.horserace.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.pelviria.horserace.Backend;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WsManagerTest {
    @Rule
    public final Backend.Socket socket = new Backend.Socket();

    private final Application app = RuntimeEnvironment.getApplication();

    private void connect() {
        // The saved uuid is the deviceId that the first frame carries.
        SPUtil.saveString(app, "uuid", "device-7");
        WsManager.getInstance(app).init();
        waitFor(() -> socket.received.size() == 1);
    }

    private Intent lastBroadcast() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        return intents.isEmpty() ? null : intents.get(intents.size() - 1);
    }

    @Test
    public void sendsTheDeviceOnConnectAndAnswersHeartbeats() {
        connect();
        assertEquals("{\"code\":10000,\"deviceId\":\"device-7\"}", socket.received.get(0));
        assertEquals(WsManager.WsStatus.CONNECT_SUCCESS, WsManager.getInstance(app).getStatus());
        // Connecting also starts HeartBeatService.
        assertEquals(HeartBeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A frame with uri 476 is answered with {'code':10016}; a frame with uri 732 also draws a
        // reply, whose text isn't checked.
        socket.push(476, 0, "{}");
        waitFor(() -> socket.received.size() == 2);
        assertEquals("{'code':10016}", socket.received.get(1));
        socket.push(732, 0, "{}");
        waitFor(() -> socket.received.size() == 3);
    }

    @Test
    public void eachPushedCodeSendsItsBroadcast() {
        connect();
        // Each pushed code is paired with the action of the broadcast it triggers; the pushed data
        // carries the code as its version.
        String[][] pushes = {{"40001", "broadcast_receiver_advert_message"}, {"40002", "broadcast_receiver_message"},
                {"40003", "broadcast_receiver_system_upgrading"}, {"40005", "broadcast_receiver_refresh_data"}};
        for (String[] push : pushes) {
            socket.push(0, Integer.parseInt(push[0]), "{\"version\":\"" + push[0] + "\"}");
            // Waits for the latest broadcast to have this action, then checks that its "body"
            // extra holds the code.
            waitFor(() -> lastBroadcast() != null && push[1].equals(lastBroadcast().getAction()));
            assertTrue(lastBroadcast().getStringExtra("body").contains("\"code\":" + push[0]));
        }
        // Code 40004 also stores the pushed layout value in preferences before its broadcast.
        socket.push(0, 40004, "{\"layout\":1}");
        waitFor(() -> "broadcast_receiver_refresh_layout".equals(lastBroadcast().getAction()));
        assertEquals(1, SPUtil.getInteger(app, "layout", -1));
    }

    @Test
    public void reconnectsWithGrowingIntervalsUpToAMinute() throws Exception {
        connect();
        // The server closes the session normally and WsManager moves to CONNECTING; the server is
        // then shut down so every retry fails.
        socket.client.close(1000, "bye");
        waitFor(() -> WsManager.getInstance(app).getStatus() == WsManager.WsStatus.CONNECTING);
        socket.server.shutdown();
        List<Long> intervals = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            // Each step waits until a retry is scheduled in the future, records its delay in whole
            // seconds and advances the clock to it, which fires the attempt.
            waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
            long interval = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            intervals.add(interval / 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval));
        }
        // Three 3-second waits come first, then each wait is 3 seconds longer than the last until
        // the cap of 60 seconds, which then repeats.
        assertEquals(Arrays.asList(3L, 3L, 3L, 6L, 9L, 12L, 15L, 18L, 21L, 24L, 27L, 30L, 33L, 36L, 39L, 42L, 45L, 48L, 51L, 54L, 57L, 60L, 60L), intervals);
    }

    @Test
    public void aNetworkThatComesBackBringsTheSessionBack() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        connect();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no active network the closed session ends in CONNECT_FAIL, and 70 seconds of looper
        // time bring no new connection, so only the first frame is received.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        socket.client.close(1000, "bye");
        waitFor(() -> WsManager.getInstance(app).getStatus() == WsManager.WsStatus.CONNECT_FAIL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(1, socket.received.size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and announcing CONNECTIVITY_ACTION, with MainActivity running,
        // brings a new session whose first frame is the second one received.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> socket.received.size() == 2);
    }
}
