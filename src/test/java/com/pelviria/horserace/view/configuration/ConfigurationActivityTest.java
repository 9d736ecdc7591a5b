/*
 * Checks ConfigurationActivity, which shows the device settings and, for the focused slot, that
 * slot's tile from the template served by the Backend rule. Each test seeds preferences, builds
 * the activity and waits for the first tile name. It then moves focus across slot rows, or sends
 * the refresh broadcast, and reads the text views. Layout 0 is shown as "2x2" and layout 1 as
 * "1x4".
 */
package com.pelviria.horserace.view.configuration;

import static com.pelviria.horserace.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviria.horserace.Backend;
import com.pelviria.horserace.R;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.configuration.view.ConfigurationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(ConfigurationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Stores the device id, WiFi name and layout before the activity is built, so they are in
     * place when it sets up. The template arrives asynchronously, so the helper waits until
     * tv_name is filled.
     */
    private ConfigurationActivity start(int layout) {
        SPUtil.saveString(app, "uuid", "device-1");
        SPUtil.saveString(app, "wifi_name", "Stable WiFi");
        SPUtil.saveInteger(app, "layout", layout);
        ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.tv_name).length() > 0);
        return activity;
    }

    @Test
    public void showsTheDeviceAndEachSlotsTile() {
        ConfigurationActivity activity = start(0);
        assertEquals("device-1", text(activity, R.id.tv_deviceid));
        assertEquals("Stable WiFi", text(activity, R.id.tv_wifi_name));
        assertEquals("2x2", text(activity, R.id.tv_layout));
        assertEquals("UK flat", text(activity, R.id.tv_name));
        assertEquals("rtsp://video.example/1", text(activity, R.id.tv_url));
        assertEquals("Before and after the race", text(activity, R.id.tv_display_type));
        assertEquals("Yes", text(activity, R.id.tv_type_quote));
        assertEquals("Ascot,Epsom", text(activity, R.id.tv_race_track_name));
        // The active slot label is drawn in the configuration yellow; once focus moves to slot 2
        // it turns back to white.
        assertEquals(app.getColor(R.color.configuration_yellow_color), ((TextView) activity.findViewById(R.id.tv_slot1)).getCurrentTextColor());
        RecyclerView flags = activity.findViewById(R.id.rl_country);
        // Slot 1's tile lists two countries, so the flag row has two items.
        assertEquals(2, flags.getAdapter().getItemCount());

        // Focusing a slot row swaps the detail fields to that slot's tile: name, display type,
        // quote flag and track names.
        activity.findViewById(R.id.ll_slot2).requestFocus();
        assertEquals("French trot", text(activity, R.id.tv_name));
        assertEquals("After the race", text(activity, R.id.tv_display_type));
        assertEquals("No", text(activity, R.id.tv_type_quote));
        assertEquals(app.getColor(R.color.white), ((TextView) activity.findViewById(R.id.tv_slot1)).getCurrentTextColor());
        activity.findViewById(R.id.ll_slot3).requestFocus();
        assertEquals("Before the race", text(activity, R.id.tv_display_type));
        activity.findViewById(R.id.ll_slot4).requestFocus();
        assertEquals("Rest of world", text(activity, R.id.tv_name));
        assertEquals("During the race", text(activity, R.id.tv_display_type));
        assertEquals("Meydan", text(activity, R.id.tv_race_track_name));
    }

    @Test
    public void theFlagRowLeavesUnknownCountriesBlank() {
        ConfigurationActivity activity = start(1);
        assertEquals("1x4", text(activity, R.id.tv_layout));
        activity.findViewById(R.id.ll_slot4).requestFocus();
        RecyclerView flags = activity.findViewById(R.id.rl_country);
        // A RecyclerView creates its child views only when laid out, so without measure and layout
        // getChildAt would return null. A 1000 by 100 pixel box leaves room for both flags.
        flags.measure(0, 0);
        flags.layout(0, 0, 1000, 100);
        // The first country resolves to the flag_are mipmap. The second has no known flag, so its
        // cell is INVISIBLE and keeps its place instead of collapsing.
        assertEquals(R.mipmap.flag_are, shadowOf(((ImageView) flags.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, flags.getChildAt(1).getVisibility());
    }

    @Test
    public void theRefreshLayoutBroadcastReloads() {
        ConfigurationActivity activity = start(0);
        // Changes the answer for the template path before the broadcast, so the reload can be seen
        // through the new tile name "New".
        backend.answer("/horserace/template/getByDevice/", "{\"statusCode\":200,\"data\":{\"tileList\":[{\"name\":\"New\",\"tileCountryList\":[],\"tileRacetrackList\":[]}]}}");
        activity.sendBroadcast(new Intent("broadcast_receiver_refresh_layout"));
        waitFor(() -> text(activity, R.id.tv_name).equals("New"));
    }
}
