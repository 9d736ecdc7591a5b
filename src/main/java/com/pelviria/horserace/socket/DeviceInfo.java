package com.pelviria.horserace.socket;

/**
 * Sent once the WebSocket is connected, to tell the server which device this is.
 */
public class DeviceInfo {
    private int code;
    private String deviceId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
