/*
 * Calls the listener as each whole MINUTE of time left before startTime passes. Each delay is the
 * time left modulo MINUTE, so a run lands when the remaining time is about a whole number of
 * MINUTEs. With 2.5 MINUTE left, the first run comes 0.5 MINUTE later and the next about one
 * MINUTE after that. The loop ends once a MINUTE or less remains.
 */
package com.pelviria.horserace.view.living.handler;

import com.pelviria.horserace.utils.CommonValues;
import com.pelviria.horserace.utils.DateUtil;

import java.util.Date;

public class StartTimeCountDownHandler extends BaseHandler {
    private Date startTime;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public void startRunnable() {
        // Nothing is posted when a MINUTE or less remains, so the listener is not called at all in
        // that case.
        long timeFromNow = DateUtil.timeFromNow(startTime);
        if (timeFromNow > CommonValues.MINUTE) {
            delay = timeFromNow % CommonValues.MINUTE;
            handler.postDelayed(runnable, delay);
        }
    }

    @Override
    public void stopRunnable() {
        handler.removeCallbacks(runnable);
    }
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long timeFromNow = DateUtil.timeFromNow(startTime);

            // After stopping, the listener is still called once below, so it sees the final tick.
            if (timeFromNow <= CommonValues.MINUTE) {
                stopRunnable();
            } else {
                delay = timeFromNow % CommonValues.MINUTE;
                handler.postDelayed(this, delay);
            }
            if (onRunnableListener != null) {
                onRunnableListener.onRunnable();
            }
        }
    };


}
