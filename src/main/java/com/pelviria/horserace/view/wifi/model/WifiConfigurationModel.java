/*
 * Holds one scanned network's SSID, capability string and BSSID; WifiAdmin.connectSpecificAP reads
 * the SSID and BSSID from it to join an open access point.
 */
package com.pelviria.horserace.view.wifi.model;

/**
 * A network found in a scan.
 */
public class WifiConfigurationModel {
    private String ssid;
    private String capabilities;
    private String bssid;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }
}
