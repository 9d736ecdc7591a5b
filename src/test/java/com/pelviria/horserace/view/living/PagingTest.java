/*
 * Tests the paging helpers directly: page index wrapping in PostDataContentSwitchHandler, the
 * payout slice that PostPayoutAdapter shows in one column, how PreContentAdapter formats runner
 * cells, and when StartTimeCountDownHandler fires its listener. No activity is started. Adapters
 * get the application context, and timed code runs on the paused main looper.
 */
package com.pelviria.horserace.view.living;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelviria.horserace.R;
import com.pelviria.horserace.view.living.adapter.PostPayoutAdapter;
import com.pelviria.horserace.view.living.adapter.PreContentAdapter;
import com.pelviria.horserace.view.living.handler.PostDataContentSwitchHandler;
import com.pelviria.horserace.view.living.handler.StartTimeCountDownHandler;
import com.pelviria.horserace.view.living.model.PayoutBean;
import com.pelviria.horserace.view.living.model.RunnerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void postPagesWrapBothWays() {
        PostDataContentSwitchHandler handler = new PostDataContentSwitchHandler();
        // Three page sizes mean three pages, with indexes 0 to 2; only the count matters for
        // wrapping.
        handler.setPageSizeList(new ArrayList<>(Arrays.asList(3, 4, 5)));
        handler.setCurrentPage(2);
        // nextPage from the last page wraps to 0, and reversePage from 0 wraps back to 2.
        handler.nextPage();
        assertEquals(0, handler.getCurrentPage());
        handler.reversePage();
        assertEquals(2, handler.getCurrentPage());
        // Setting an index one past the end reads back as 0.
        handler.setCurrentPage(3);
        assertEquals(0, handler.getCurrentPage());
    }

    @Test
    public void aPayoutColumnShowsItsSliceOfThePool() {
        List<PayoutBean> payouts = new ArrayList<>();
        // Twelve payouts with combinations "0" to "11", all with odd 123456.
        for (int i = 0; i < 12; i++) {
            payouts.add(new Gson().fromJson("{\"combination\":\"" + i + "\",\"odd\":123456}", PayoutBean.class));
        }
        PostPayoutAdapter adapter = new PostPayoutAdapter(app);
        // Starting at index 10 leaves only payouts 10 and 11, so the count is 2 and row 1 holds
        // "11". A null list gives 0 rows.
        adapter.setPayoutList(payouts, 10, 5);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, null);
        assertEquals("11", ((TextView) row.findViewById(R.id.tv_combination)).getText().toString());
        // Odds are stored in hundredths: 123456 / 100 = 1234.56, shown to one decimal with
        // grouping as "1,234.6". Likewise 450 gives "4.5".
        assertEquals("1,234.6", ((TextView) row.findViewById(R.id.tv_odd)).getText().toString());
        adapter.setPayoutList(null, 0, 5);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void theRunnerGridMarksTheLowestAndNonStarters() {
        List<RunnerBean> runners = new Gson().fromJson("[{\"prognr\":\"1\",\"winodd\":450,\"starter\":true,\"isLowest\":true},"
                + "{\"prognr\":\"2\",\"winodd\":900,\"starter\":false},{}]", new TypeToken<List<RunnerBean>>() {}.getType());
        PreContentAdapter adapter = new PreContentAdapter(app, runners);
        TextView lowest = adapter.getView(0, null, null).findViewById(R.id.tv_odd);
        assertEquals("4.5", lowest.getText().toString());
        // The lowest odd is drawn in yellow. A non-starter shows "---" in white, and a runner with
        // no fields has an empty number.
        assertEquals(app.getColor(R.color.yellow_color), lowest.getCurrentTextColor());
        View nonStarter = adapter.getView(1, null, null);
        assertEquals("---", ((TextView) nonStarter.findViewById(R.id.tv_odd)).getText().toString());
        assertEquals(app.getColor(R.color.white), ((TextView) nonStarter.findViewById(R.id.tv_odd)).getCurrentTextColor());
        assertEquals("", ((TextView) adapter.getView(2, null, null).findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void theCountdownTicksOnTheMinuteBoundary() {
        int[] ticks = new int[1];
        StartTimeCountDownHandler handler = new StartTimeCountDownHandler();
        handler.setOnRunnableListener(() -> ticks[0]++);
        // The start is 150.5 s away, so the first tick comes at 30.5 s, when 120 s (a whole two
        // minutes) remain. Hence there is no tick by 29 s and one by 31 s.
        handler.setStartTime(new Date(System.currentTimeMillis() + 150500));
        handler.startRunnable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29000));
        assertEquals(0, ticks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, ticks[0]);

        handler.stopRunnable();
        // With 59 s left, under a minute, 120 s of idling brings no further tick.
        handler.setStartTime(new Date(System.currentTimeMillis() + 59000));
        handler.startRunnable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        assertEquals(1, ticks[0]);
    }
}
