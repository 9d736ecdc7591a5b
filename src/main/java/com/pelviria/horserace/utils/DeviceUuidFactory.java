/*
 * Keeps one UUID per installation: the first getInstance call reads it from the settings, or makes
 * a random one and saves it, and every later call returns that same object.
 */
package com.pelviria.horserace.utils;

import android.content.Context;

import java.util.UUID;

/**
 * Gives the device a UUID the first time it is asked for and the same one afterwards.
 */
public class DeviceUuidFactory {
    private static final String KEY = "device_uuid";
    private static DeviceUuidFactory instance;
    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        String saved = SPUtil.getString(context, KEY, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            SPUtil.saveString(context, KEY, saved);
        }
        // fromString throws IllegalArgumentException if the saved text is not a UUID.
        uuid = UUID.fromString(saved);
    }

    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps this app-long singleton from keeping a screen
            // alive.
            instance = new DeviceUuidFactory(context.getApplicationContext());
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
