/*
 * Runs a background loop that calls into WsManager every 10 seconds, and keeps itself in the
 * foreground on API 26 and later. Each onStartCommand starts a new thread running run(). onDestroy
 * clears the shared run flag, so every such loop exits after its current sleep.
 */
package com.pelviria.horserace.socket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pelviria.horserace.utils.AppDevice;

public class HeartBeatService extends Service implements Runnable {
    public int count = 0;
    /**
     * Volatile, so the change made by onDestroy on the main thread is seen by the worker threads.
     */
    private volatile boolean run = true;//标志线程是否需要运行
    private Thread mThread;

    public final static String CHANNEL_ID_STRING = "nyd001";

    public HeartBeatService() {
    }

    @Override
    public void run() {
        Log.d("jason", "service.run");
        while (run) {
            try {
                sendHeartbeatPackage();
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendHeartbeatPackage() {
        // Only obtains the WsManager singleton, creating it with this service as its stored
        // context if no instance exists yet.
        WsManager.getInstance(HeartBeatService.this);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d("jason", "service.onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager notificationManager = (NotificationManager) AppDevice.getInstance().getSystemService(NOTIFICATION_SERVICE);
        // WsManager starts this service with startForegroundService on API 26+, which requires the
        // service to call startForeground soon after, hence the channel and notification here.
        if(Build.VERSION.SDK_INT>=26) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING, "HorseraceApp", NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{0});
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING);
            Notification notification = builder.build();
            startForeground(1, notification);
        }

        Log.d("jason", "service.onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("jason", "service.onDestroy");
        run = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("jason", "service.onStartCommand");
        mThread = new Thread(this);
        mThread.start();
        count = 0;
        return super.onStartCommand(intent, flags, startId);
    }
}
