/*
 * Registration request body: the device code, app version and IP address, set one by one before it
 * is sent.
 */
package com.pelviria.horserace.view.main.model;

/**
 * What the device sends when it registers.
 */
public class MainParams {
    private String deviceCode;
    private String version;
    /**
     * AppDevice.getIpAddress can fill this; it gives "" when there is no IPv4 address.
     */
    private String ip;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
