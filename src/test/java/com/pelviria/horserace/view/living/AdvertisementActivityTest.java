package com.pelviria.horserace.view.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelviria.horserace.R;
import com.pelviria.horserace.view.living.view.AdvertisementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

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
}
