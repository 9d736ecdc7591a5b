/*
 * Wraps the system WifiManager. startScan switches Wi-Fi on if needed and returns the held scan
 * results, and IsExsits finds a saved configuration by name. Connect and connectSpecificAP each
 * build a WifiConfiguration that the shared enable step adds and activates. SSIDs and passwords
 * are wrapped in double quotes throughout, the form in which the WifiManager keeps text values.
 */
package com.pelviria.horserace.view.wifi.view.widgt;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.pelviria.horserace.view.wifi.model.WifiConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for networks and joins them through the WifiManager.
 */
public class WifiAdmin {
    private final WifiManager mWifiManager;

    /**
     * Picks which key fields Connect fills; anything other than WPA and WEP is treated as an open
     * network.
     */
    public enum WifiCipherType {
        WIFICIPHER_WPA, WIFICIPHER_WEP, WIFICIPHER_NOPASS
    }

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The networks of the latest scan, with a new scan started for next time.
     */
    public List<ScanResult> startScan() {
        // Scanning needs Wi-Fi on, so it is switched on first.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        mWifiManager.startScan();
        List<ScanResult> results = mWifiManager.getScanResults();
        // A null result list becomes an empty one, so callers can iterate without a check.
        return results == null ? new ArrayList<>() : results;
    }

    /**
     * The saved configuration of the network, or null.
     */
    public WifiConfiguration IsExsits(String ssid) {
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // Saved SSIDs are stored quoted, so the name Home is compared as "Home" with its
                // quotes; the first match is returned.
                if (("\"" + ssid + "\"").equals(configuration.SSID)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    public void removeNetworkLink(int networkId) {
        mWifiManager.removeNetwork(networkId);
    }

    /**
     * Joins the network with the password for its type; true when the network was taken.
     */
    public boolean Connect(String ssid, String password, WifiCipherType type) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_WPA:
                // The passphrase is quoted so the system reads it as text rather than as a hex
                // key.
                configuration.preSharedKey = "\"" + password + "\"";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            case WIFICIPHER_WEP:
                // The password goes in key slot 0, which wepTxKeyIndex makes the transmit key; WEP
                // uses no key management and shared-key authentication.
                configuration.wepKeys[0] = "\"" + password + "\"";
                configuration.wepTxKeyIndex = 0;
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            default:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return enable(configuration);
    }

    /**
     * Joins an open network, the access point chosen by its BSSID.
     */
    public boolean connectSpecificAP(WifiConfigurationModel model) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + model.getSsid() + "\"";
        // Setting the BSSID ties the configuration to that one access point rather than any with
        // the same SSID.
        configuration.BSSID = model.getBssid();
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return enable(configuration);
    }

    private boolean enable(WifiConfiguration configuration) {
        int networkId = mWifiManager.addNetwork(configuration);
        // addNetwork returns -1 when the configuration is refused; && then skips enableNetwork and
        // returns false. The true argument asks the system to disable the other networks so this
        // one is chosen.
        return networkId != -1 && mWifiManager.enableNetwork(networkId, true);
    }
}
