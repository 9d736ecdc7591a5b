/*
 * Runs the listener every CommonValues.RACE_SWITCH_DURATION through its own handler and runnable,
 * which take the place of the inherited ones. It also carries the current race status, which
 * starts as OPEN. Its start and stop do not touch the base running flag.
 */
package com.pelviria.horserace.view.living.handler;

import android.os.Handler;

import com.pelviria.horserace.utils.CommonValues;

public class RaceSwitchHandler extends BaseHandler {
    private final Handler handler = new Handler();
    private String currentRaceStatus = "OPEN";
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts before calling the listener, using the fixed duration rather than the base
            // delay field.
            handler.postDelayed(this, CommonValues.RACE_SWITCH_DURATION);
            if (onRunnableListener != null) {
                onRunnableListener.onRunnable();
            }
        }
    };

    @Override
    public void startRunnable() {
        handler.postDelayed(runnable, CommonValues.RACE_SWITCH_DURATION);
    }

    @Override
    public void stopRunnable() {
        handler.removeCallbacks(runnable);
    }

    public String getCurrentRaceStatus() {
        return currentRaceStatus;
    }

    public void setCurrentRaceStatus(String currentRaceStatus) {
        this.currentRaceStatus = currentRaceStatus;
    }

}
