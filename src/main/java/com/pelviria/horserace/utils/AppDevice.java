/*
 * Serves as the Application object and a static way to reach it: onCreate stores the instance that
 * getInstance returns, so callers such as NetStatusReceiver need the app to have started first.
 * Besides the network check, it reads the IPv4 address and Wi-Fi name, and writes the Wi-Fi name
 * and the layout number into the app's settings through SPUtil.
 */
package com.pelviria.horserace.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pelviria.horserace.socket.BodyParams;
import com.pelviria.horserace.view.main.model.MainResult;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AppDevice extends Application {
    private static AppDevice instance;

    public static AppDevice getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * True when an active network is connected.
     */
    public boolean checkNet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null info means no active network; isConnected also rules out one that is still
        // connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The device's first IPv4 address that is not a loopback one, or "" without one.
     */
    public String getIpAddress() {
        try {
            // The first IPv4, non-loopback address in the order the system lists interfaces wins;
            // IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // On failure the message is logged and the method falls through to the empty string.
            Logcat.d(e.getMessage());
        }
        return "";
    }

    /**
     * Saves the name of the Wi-Fi network the device is on under "wifi_name".
     */
    public void getWifiId() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The SSID is reported in double quotes, which are stripped, e.g. "\"Lab\"" is saved as
        // "Lab"; a null SSID is saved as "".
        SPUtil.saveString(this, CommonValues.WIFI_NAME, ssid == null ? "" : ssid.replace("\"", ""));
    }

    public void saveDeviceRegistered(MainResult mainResult) {
        // Registration and template-change pushes write the same LAYOUT key, so whichever is saved
        // last sets the layout.
        SPUtil.saveInteger(this, CommonValues.LAYOUT, mainResult.getData().getSchema().getLayout());
    }

    public void saveTemplateParameter(BodyParams bodyParams) {
        SPUtil.saveInteger(this, CommonValues.LAYOUT, bodyParams.getData().getLayout());
    }
}
