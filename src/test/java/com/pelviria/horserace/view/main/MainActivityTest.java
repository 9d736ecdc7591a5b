/*
 * Robolectric tests of MainActivity's startup and menu, run against the Backend rule, whose reply
 * for one endpoint a test replaces with answer(path, json) before start(). Each test launches the
 * activity, uses waitFor to poll until an effect of the network work shows, then checks it: the
 * next started activity, values saved through SPUtil, a toast, an alert dialog or the upgrade
 * badge. With the default replies, registration saves a uuid, the version "8.0" and layout 0 and
 * opens LiveActivity, and the upgrade check saves "9.0" and its URL and shows the badge.
 */
package com.pelviria.horserace.view.main;

import static com.pelviria.horserace.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.pelviria.horserace.Backend;
import com.pelviria.horserace.R;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.configuration.view.ConfigurationActivity;
import com.pelviria.horserace.view.living.view.LiveActivity;
import com.pelviria.horserace.view.main.view.MainActivity;
import com.pelviria.horserace.view.systemupgrading.view.SystemUpgradingActivity;
import com.pelviria.horserace.view.wifi.view.WifiConfigurationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Backend backend = new Backend();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so the activity starts its startup work the same way
     * it would on launch.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calls in a row see launches one at
     * a time; the result is null once no launch is left.
     */
    private static String next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void startRegistersSavesTheLayoutAndOpensTheLiveScreen() throws Exception {
        MainActivity activity = start();
        // Peek is used here so that the intent stays queued for next() below, and the badge check
        // makes sure the upgrade reply has also been handled before any value is read.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && activity.findViewById(R.id.iv_upgrade_new).getVisibility() == View.VISIBLE);

        assertEquals(LiveActivity.class.getName(), next(activity));
        String uuid = SPUtil.getString(app, "uuid", "");
        // 36 characters is the length of a standard UUID string with its four hyphens.
        assertEquals(36, uuid.length());
        assertEquals("8.0", SPUtil.getString(app, "version", ""));
        assertEquals(0, SPUtil.getInteger(app, "layout", -1));
        assertEquals("9.0", SPUtil.getString(app, "new_version", ""));
        assertEquals("https://api.stablefeed.example:8443/horserace.apk", SPUtil.getString(app, "version_url", ""));
        RecordedRequest registration = null;
        // Takes each recorded request in turn and keeps the last registration. If none matched,
        // registration stays null and the next line fails.
        for (int i = backend.server.getRequestCount(); i > 0; i--) {
            RecordedRequest request = backend.server.takeRequest();
            if (request.getPath().startsWith("/horserace/auth/deviceRegistered/")) {
                registration = request;
            }
        }
        assertEquals("POST", registration.getMethod());
        assertEquals(uuid, registration.getRequestUrl().queryParameter("deviceCode"));
        assertEquals("8.0", registration.getRequestUrl().queryParameter("version"));
        // The ip parameter must be four dot-separated groups of digits, like 10.0.2.15.
        assertTrue(registration.getRequestUrl().queryParameter("ip").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    public void withoutANetworkTheWifiScreenOpens() {
        // A null active network makes the device look offline when the activity starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(WifiConfigurationActivity.class.getName(), next(start()));
    }

    @Test
    public void registrationWithoutASchemaAsksForParameters() {
        // Status 200 with an empty data object, so there is no schema at all.
        backend.answer("/horserace/auth/deviceRegistered/", "{\"statusCode\":200,\"msg\":\"ok\",\"data\":{}}");
        MainActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Set parameters\nDevice ID: " + SPUtil.getString(app, "uuid", ""),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(next(activity));
        // -1 is the default passed in, so layout was never saved.
        assertEquals(-1, SPUtil.getInteger(app, "layout", -1));
    }

    @Test
    public void aSchemaWithoutALayoutAsksForParametersToo() {
        // This time a schema is present but it holds no layout.
        backend.answer("/horserace/auth/deviceRegistered/", "{\"statusCode\":200,\"msg\":\"ok\",\"data\":{\"schema\":{}}}");
        MainActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(next(activity));
        assertEquals(-1, SPUtil.getInteger(app, "layout", -1));
    }

    @Test
    public void aRefusedRegistrationShowsItsMessageExceptFor500() {
        backend.answer("/horserace/auth/deviceRegistered/", "{\"statusCode\":403,\"msg\":\"unknown device\"}");
        start();
        waitFor(() -> "unknown device".equals(ShadowToast.getTextOfLatestToast()));

        // Clears the toasts from the first round, so the count below covers only the second start.
        ShadowToast.reset();
        backend.answer("/horserace/auth/deviceRegistered/", "{\"statusCode\":500,\"msg\":\"server down\"}");
        backend.answer("/horserace/systemupgrade/getNew/", "{\"statusCode\":404,\"msg\":\"no version\"}");
        start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("no version", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theBadgeHidesWhenTheNewestVersionIsTheAppsOwn() {
        // "8.0" is the same version the app saves for itself during registration.
        backend.answer("/horserace/systemupgrade/getNew/",
                "{\"statusCode\":200,\"data\":{\"upgrade\":{\"version\":\"8.0\",\"filePath\":\"x\",\"introduction\":\"y\"}}}");
        MainActivity activity = start();
        // Waiting for new_version to be saved means the reply has been handled, so the badge check
        // that follows is not racing it.
        waitFor(() -> "8.0".equals(SPUtil.getString(app, "new_version", "")));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_upgrade_new).getVisibility());
    }

    @Test
    public void theMenuTilesLightUpAndOpenTheirScreens() {
        MainActivity activity = start();
        // A saved layout means registration has finished. Its LiveActivity launch is then cleared
        // so that next() sees only the launches caused by the clicks.
        waitFor(() -> SPUtil.getInteger(app, "layout", -1) == 0);
        shadowOf(activity).clearNextStartedActivities();
        View configuration = activity.findViewById(R.id.ll_configuration);
        View living = activity.findViewById(R.id.ll_living);
        // The focused tile's label turns yellow, and it goes back to white when focus moves to
        // another tile.
        configuration.requestFocus();
        TextView text = activity.findViewById(R.id.tv_configuration);
        assertEquals(app.getColor(R.color.yellow_color), text.getCurrentTextColor());
        living.requestFocus();
        assertEquals(app.getColor(R.color.white), text.getCurrentTextColor());
        assertEquals(app.getColor(R.color.yellow_color), ((TextView) activity.findViewById(R.id.tv_living)).getCurrentTextColor());

        configuration.performClick();
        assertEquals(ConfigurationActivity.class.getName(), next(activity));
        living.performClick();
        assertEquals(LiveActivity.class.getName(), next(activity));
        activity.findViewById(R.id.ll_system_upgrading).performClick();
        assertEquals(SystemUpgradingActivity.class.getName(), next(activity));
        activity.findViewById(R.id.ll_wifi_configuration).performClick();
        assertEquals(WifiConfigurationActivity.class.getName(), next(activity));
    }

    @Test
    public void theMenuRegistersAgainWithoutALayoutAndAsksForANetworkWithoutOne() {
        backend.answer("/horserace/auth/deviceRegistered/", "{\"statusCode\":200,\"msg\":\"ok\",\"data\":{}}");
        MainActivity activity = start();
        waitFor(() -> backend.server.getRequestCount() == 2);
        activity.findViewById(R.id.ll_living).performClick();
        waitFor(() -> backend.server.getRequestCount() == 3);
        assertNull(next(activity));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.ll_configuration).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connect the network first", shadowOf(dialog).getMessage().toString());
        assertNull(next(activity));
    }
}
