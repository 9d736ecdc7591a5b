/*
 * Covers AdvertisementActivity, which is started with url, duration and advertType extras, counts
 * the duration down and finishes with RESULT_OK. It also covers PreAdvertMessageBean, which
 * repeats a pushed advert at its interval and then asks for its deletion. Time moves through
 * LiveActivityTest.run, which steps the main looper in 100 ms slices.
 */
package com.pelviria.horserace.view.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelviria.horserace.R;
import com.pelviria.horserace.view.living.model.PreAdvertMessageBean;
import com.pelviria.horserace.view.living.view.AdvertisementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    /**
     * Every advert here lasts 3 seconds. Type 1 shows the image view, while type 0 hides it and
     * shows tv_video instead.
     */
    private static AdvertisementActivity show(int advertType) {
        return Robolectric.buildActivity(AdvertisementActivity.class, new Intent()
                .putExtra("url", "http://ads.example/a.png").putExtra("duration", 3).putExtra("advertType", advertType)).setup().get();
    }

    @Test
    public void anAdvertCountsDownItsDurationThenReturnsOk() {
        AdvertisementActivity activity = show(1);
        TextView countDown = activity.findViewById(R.id.tv_count_down);
        assertEquals("3", countDown.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_advertisement).getVisibility());
        // With two of the three seconds gone the counter reads "1"; one more second ends the
        // countdown and the activity finishes.
        LiveActivityTest.run(2000);
        assertEquals("1", countDown.getText().toString());
        assertFalse(activity.isFinishing());
        LiveActivityTest.run(1000);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aVideoAdvertShowsTheVideoText() {
        AdvertisementActivity activity = show(0);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_advertisement).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_video).getVisibility());
    }

    @Test
    public void anAdvertIsShownAsOftenAndAsFarApartAsItSays() {
        // Two repeats with intervals of 5 mean one display at the start, another 5000 ms later,
        // then a delete.
        PreAdvertMessageBean advert = new Gson().fromJson("{\"code\":40001,\"data\":{\"advertType\":1,\"url\":\"u\","
                + "\"repeats\":2,\"intervals\":5,\"duration\":3}}", PreAdvertMessageBean.class);
        List<String> calls = new ArrayList<>();
        advert.setOnDisplayAdvertListener(new PreAdvertMessageBean.OnDisplayAdvertListener() {
            @Override
            public void onDeleteMessage(long messageId) {
                calls.add("delete");
            }

            @Override
            public void onDisplayMessage(String url, int duration, int type) {
                // Records url and duration joined, so "u3" is url "u" with duration 3.
                calls.add(url + duration);
            }
        });
        advert.startAdvertMessage();
        // 4900 ms stops just before the 5-second interval, so only the first display has happened.
        LiveActivityTest.run(4900);
        assertEquals(Arrays.asList("u3"), calls);
        // Crossing 5000 ms brings the second display; with both repeats used, the listener is then
        // told to delete.
        LiveActivityTest.run(200);
        assertEquals(Arrays.asList("u3", "u3", "delete"), calls);
        // Ten more seconds add no calls once the advert has been deleted.
        LiveActivityTest.run(10000);
        assertEquals(3, calls.size());
    }
}
