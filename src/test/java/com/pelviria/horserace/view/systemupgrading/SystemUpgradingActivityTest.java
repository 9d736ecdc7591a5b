/*
 * Checks that the upgrade screen shows the installed version next to the newest version and its
 * introduction from the backend. It also checks that the upgrade button sends a broadcast whose
 * "body" extra is JSON that decodes as BodyParams carrying the new version and its file path.
 */
package com.pelviria.horserace.view.systemupgrading;

import static com.pelviria.horserace.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelviria.horserace.Backend;
import com.pelviria.horserace.R;
import com.pelviria.horserace.socket.BodyParams;
import com.pelviria.horserace.view.systemupgrading.view.SystemUpgradingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemUpgradingActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(SystemUpgradingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBothVersionsAndItsButtonStartsTheUpgrade() {
        SystemUpgradingActivity activity = Robolectric.buildActivity(SystemUpgradingActivity.class).setup().get();
        // The new version is filled in only after the backend answers, so the test waits until
        // that field is no longer empty.
        waitFor(() -> text(activity, R.id.tv_new_version).length() > 0);
        assertEquals("8.0", text(activity, R.id.tv_current_version));
        assertEquals("9.0", text(activity, R.id.tv_new_version));
        assertEquals("Version 9.0: clearer payout columns.", text(activity, R.id.tv_introduction));

        activity.findViewById(R.id.rl_upgrade).performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the one the click just sent; other broadcasts may have been sent
        // before it.
        Intent upgrade = broadcasts.get(broadcasts.size() - 1);
        assertEquals("broadcast_receiver_system_upgrading", upgrade.getAction());
        BodyParams body = new Gson().fromJson(upgrade.getStringExtra("body"), BodyParams.class);
        assertEquals("9.0", body.getData().getVersion());
        assertEquals("https://api.stablefeed.example:8443/horserace.apk", body.getData().getFilePath());
    }
}
