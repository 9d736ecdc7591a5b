package com.pelviria.horserace;

import android.app.Activity;
import android.content.Intent;

import com.pelviria.horserace.view.configuration.view.ConfigurationActivity;
import com.pelviria.horserace.view.living.view.AdvertisementActivity;
import com.pelviria.horserace.view.living.view.LiveActivity;
import com.pelviria.horserace.view.main.view.MainActivity;
import com.pelviria.horserace.view.systemupgrading.view.SystemUpgradingActivity;
import com.pelviria.horserace.view.wifi.view.WifiConfigurationActivity;
import com.pelviria.horserace.view.wifi.view.WifiPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        for (Class<? extends Activity> c : new Class[]{MainActivity.class, LiveActivity.class, AdvertisementActivity.class, ConfigurationActivity.class, SystemUpgradingActivity.class, WifiConfigurationActivity.class, WifiPasswordActivity.class}) {
            System.out.println("OPEN " + c);
            Robolectric.buildActivity(c, new Intent()).setup();
        }
    }
}
