/*
 * Starts LiveActivity on the Backend rule's race data in either layout and checks what the tiles
 * show as time passes. It also checks how often the data is fetched again, how refresh broadcasts
 * are handled while a layout loads, and what happens to an inactive device. start, texts and run
 * are static so the other live tests can reuse them.
 */
package com.pelviria.horserace.view.living;

import static com.pelviria.horserace.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviria.horserace.Backend;
import com.pelviria.horserace.R;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.living.view.LiveActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Saves the layout before building the activity, then waits until tile 4 of either grid shows
     * MEYDAN, which is taken as the sign that the first data has been drawn. Layout 0 uses the
     * view_22 ids and layout 1 the view_14 ids.
     */
    static LiveActivity start(int layout) {
        SPUtil.saveInteger(RuntimeEnvironment.getApplication(), "layout", layout);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.view_22_tile_4)).contains("MEYDAN")
                || texts(activity.findViewById(R.id.view_14_tile_4)).contains("MEYDAN"));
        return activity;
    }

    /**
     * The visible texts under a view, joined with "|".
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // isShown also requires every ancestor to be visible, so text on a tile's hidden pages is
        // left out.
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        // Children are visited depth-first in index order, so the joined texts follow the layout's
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Runs the main looper on for the given time, the app's threads working beside it.
     */
    static void run(long millis) {
        // Time moves in 100 ms slices, so millis is rounded up: a request for 150 runs 200 ms.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The short real sleep between slices gives the app's threads time to post their
                // results into the looper. An interrupt fails the test.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void theTilesShowTheirRacesAndRotate() {
        LiveActivity activity = start(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content_22).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content_14).getVisibility());
        View tile1 = activity.findViewById(R.id.view_22_tile_1);
        String pre = texts(tile1);
        assertTrue(pre, pre.startsWith("ASCOT|Flat|# 3|"));
        // Either of two neighbouring minute counts is accepted here.
        assertTrue(pre, pre.contains("Start in 24|") || pre.contains("Start in 25|"));
        // Runner 7 has no odds yet and shows "---".
        assertTrue(pre, pre.contains("7:|---|"));
        assertTrue(texts(activity.findViewById(R.id.view_22_tile_2)).startsWith("LONGCHAMP|# 5|3 - 5 - 1 - 7|Trio|Win|Place|Exacta|"));

        View tile2 = activity.findViewById(R.id.view_22_tile_2);
        // By 9 s tile 2 has moved on to its next pool page, but the payout "3-2" with 8.0 only
        // appears by 12 s.
        run(9000);
        assertTrue(texts(tile2).contains("|Quinella|Omni|Trifecta|"));
        assertFalse(texts(tile2).contains("|3-2|8.0|"));
        run(3000);
        assertTrue(texts(tile2).contains("|Quinella|Omni|Trifecta|"));
        assertTrue(texts(tile2).contains("|3-2|8.0|"));
        run(5000);
        // At 17 s tile 1 is still in its pre-race view, now on the grid page holding runner 21.
        assertTrue(texts(tile1).startsWith("ASCOT|Flat|# 3|") && texts(tile1).contains("|21:|1.5|"));
        // By 32 s tile 1 has moved to race 2's result view with finish order "3 - 5 - 1 - 7", and
        // tile 3 shows a live race. After 30 s more, tile 1 is back on race 3's pre-race view.
        run(15000);
        String post = texts(tile1);
        assertTrue(post, post.startsWith("ASCOT|# 2|3 - 5 - 1 - 7|"));
        assertTrue(texts(activity.findViewById(R.id.view_22_tile_3)).contains("Live|"));
        run(30000);
        assertTrue(texts(tile1).startsWith("ASCOT|Flat|# 3|"));
    }

    @Test
    public void layoutOneShowsTheColumnAndTheDataRefreshesEvery15Seconds() {
        LiveActivity activity = start(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_content_14).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content_22).getVisibility());
        assertTrue(texts(activity.findViewById(R.id.view_14_tile_3)).startsWith("FLEMINGTON|Flat|# 7|"));
        // 15.1 s covers one refresh period, so exactly one further request is expected.
        int requests = backend.server.getRequestCount();
        run(15100);
        waitFor(() -> backend.server.getRequestCount() == requests + 1);
    }

    @Test
    public void aLayoutRefreshAskedForWhileTheLayoutComesInIsDoneOnceItIsIn() {
        LiveActivity activity = start(0);
        int requests = backend.server.getRequestCount();
        // Sends two refreshes back to back. The first starts a reload; the second arrives while
        // that layout loads and must be neither dropped nor run twice. Once checkAnimationStatus
        // reports settled, the request count has risen by exactly two.
        app.sendBroadcast(new Intent("broadcast_receiver_refresh_layout"));
        app.sendBroadcast(new Intent("broadcast_receiver_refresh_layout"));
        waitFor(() -> backend.server.getRequestCount() >= requests + 1);
        waitFor(() -> {
            run(100);
            return activity.checkAnimationStatus();
        });
        assertEquals(requests + 2, backend.server.getRequestCount());
    }

    @Test
    public void anInactiveDeviceIsToldSoAndTheScreenCloses() {
        // A 201 status for getLiving gives the "Device inactive" toast and closes the screen.
        // start is not used here because its wait for MEYDAN would never end.
        backend.answer("/horserace/device/getLiving", "{\"statusCode\":201,\"msg\":\"inactive\"}");
        SPUtil.saveInteger(app, "layout", 0);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertEquals("Device inactive", ShadowToast.getTextOfLatestToast());
    }
}
