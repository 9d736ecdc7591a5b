/*
 * Tests the Wi-Fi screens with Robolectric's WifiManager shadow. The list shows the scan results,
 * and choosing one saves its capabilities, BSSID and name through SPUtil and opens the password
 * screen. That screen reads the SSID extra plus the saved capabilities and BSSID, adds a
 * WifiConfiguration that fits the kind of security, and then returns to the list with CLEAR_TOP
 * and SINGLE_TOP. submit() sets up the same saved values directly, and saved() finds a stored
 * configuration by its SSID.
 */
package com.pelviria.horserace.view.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelviria.horserace.R;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.wifi.model.WifiPasswordModel;
import com.pelviria.horserace.view.wifi.view.WifiConfigurationActivity;
import com.pelviria.horserace.view.wifi.view.WifiPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * ScanResult's fields are public, so a fake scan result is built by setting them directly.
     */
    private static ScanResult network(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        return result;
    }

    private WifiPasswordActivity submit(String ssid, String capabilities, String password) {
        // These are saved before the screen is built because the password screen reads them; the
        // open-network test checks that this BSSID ends up in the configuration.
        SPUtil.saveString(app, "wifi_capabilities", capabilities);
        SPUtil.saveString(app, "wifi_bssid", "aa:bb:cc:dd:ee:ff");
        WifiPasswordActivity activity = Robolectric.buildActivity(WifiPasswordActivity.class,
                new Intent().putExtra(WifiPasswordModel.SSID, ssid)).setup().get();
        ((EditText) activity.findViewById(R.id.et_wifi_pwd)).setText(password);
        activity.findViewById(R.id.rl_submit).performClick();
        return activity;
    }

    private WifiConfiguration saved(String ssid) {
        for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks()) {
            // Stored configurations keep the SSID wrapped in double quotes, so the lookup compares
            // against the quoted name.
            if (configuration.SSID.equals("\"" + ssid + "\"")) {
                return configuration;
            }
        }
        return null;
    }

    @Test
    public void choosingAScannedNetworkAndItsPasswordJoinsIt() {
        shadowOf(wifiManager).setScanResults(Arrays.asList(network("Stable", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]"),
                network("Paddock", "00:11:22:33:44:66", "[ESS]")));
        ActivityController<WifiConfigurationActivity> list = Robolectric.buildActivity(WifiConfigurationActivity.class).setup();
        ListView listView = list.get().findViewById(R.id.lv_wifi);
        // The adapter keeps the scan order, so index 1 is "Paddock".
        assertEquals("Paddock", listView.getAdapter().getItem(1));
        shadowOf(listView).performItemClick(0);
        assertEquals("[WPA2-PSK-CCMP][ESS]", SPUtil.getString(app, "wifi_capabilities", ""));
        assertEquals("00:11:22:33:44:55", SPUtil.getString(app, "wifi_bssid", ""));
        assertEquals("Stable", SPUtil.getString(app, "wifi_name", ""));
        Intent password = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(WifiPasswordActivity.class.getName(), password.getComponent().getClassName());

        WifiPasswordActivity activity = Robolectric.buildActivity(WifiPasswordActivity.class, password).setup().get();
        EditText editText = activity.findViewById(R.id.et_wifi_pwd);
        editText.setText("hay-bales");
        // The keyboard's Done action submits the password just as the button click does.
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A WPA key is stored quoted, so "hay-bales" becomes "\"hay-bales\"".
        assertEquals("\"hay-bales\"", saved("Stable").preSharedKey);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiConfigurationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Pausing, delivering the returned intent through newIntent and resuming reuses the same
        // list activity the way SINGLE_TOP does. On resume the list marks the joined network as
        // connected.
        list.pause().newIntent(back).resume();
        assertEquals("Stable (connected)", listView.getAdapter().getItem(0));
    }

    @Test
    public void eachKindOfNetworkIsJoinedItsOwnWay() {
        // A WEP network stores its quoted key in wepKeys[0] and uses key management NONE.
        submit("Wep", "[WEP][ESS]", "abcde");
        WifiConfiguration wep = saved("Wep");
        assertEquals("\"abcde\"", wep.wepKeys[0]);
        assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // An open network ignores the typed password: no preSharedKey is set, key management is
        // NONE, and the BSSID comes from the saved value.
        submit("Open", "[ESS]", "ignored");
        WifiConfiguration open = saved("Open");
        assertEquals("aa:bb:cc:dd:ee:ff", open.BSSID);
        assertNull(open.preSharedKey);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void aNetworkSavedBeforeIsReplaced() {
        // Saving the same SSID twice leaves a single configuration that holds the newer key.
        submit("Stable", "[WPA-PSK]", "old");
        submit("Stable", "[WPA-PSK]", "new");
        List<WifiConfiguration> all = wifiManager.getConfiguredNetworks();
        assertEquals(1, all.size());
        assertEquals("\"new\"", all.get(0).preSharedKey);
    }

    @Test
    public void aFailedJoinSaysThePasswordIsWrong() {
        // addNetwork now fails, so the screen shows a dialog titled with the SSID plus "password
        // error" and does not go back to the list.
        shadowOf(wifiManager).setAddNetworkFailure();
        WifiPasswordActivity activity = submit("Stable", "[WPA-PSK]", "wrong");
        assertEquals("Stable password error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The button is made focusable first so that requestFocus can land on it and its yellow
        // highlight can be checked.
        activity.findViewById(R.id.rl_submit).setFocusable(true);
        activity.findViewById(R.id.rl_submit).requestFocus();
        assertEquals(app.getColor(R.color.yellow_color), ((TextView) activity.findViewById(R.id.tv_submit)).getCurrentTextColor());
    }

    @Test
    public void aClearedFocusLeavesTheSubmitButtonAlone() {
        // In touch mode, giving focus to the password field and then clearing it must leave the
        // submit label white.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        WifiPasswordActivity activity = Robolectric.buildActivity(WifiPasswordActivity.class,
                new Intent().putExtra(WifiPasswordModel.SSID, "Stable")).setup().get();
        EditText password = activity.findViewById(R.id.et_wifi_pwd);
        password.requestFocus();
        password.clearFocus();
        assertEquals(app.getColor(R.color.white), ((TextView) activity.findViewById(R.id.tv_submit)).getCurrentTextColor());
    }
}
