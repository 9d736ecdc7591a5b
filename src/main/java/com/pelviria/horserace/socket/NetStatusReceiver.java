package com.pelviria.horserace.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelviria.horserace.utils.AppDevice;

/**
 * Asks the WebSocket to reconnect when a network is there again.
 */
public class NetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppDevice.getInstance().checkNet()) {
            WsManager.getInstance(context).reconnect();
        }
    }
}
