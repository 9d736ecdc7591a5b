/*
 * Holds one advert message with its code and DataBean, and schedules its display.
 * startAdvertMessage posts a run at once. Each run decrements repeats and asks the listener to
 * show the advert. It then either reposts after intervals seconds, or stops and asks the listener
 * to delete the message by its id. The handler, runnable and listener are transient, so
 * serialisers that honour transient skip them. data must be set before starting, since the
 * runnable reads it.
 */
package com.pelviria.horserace.view.living.model;

import android.os.Handler;

public class PreAdvertMessageBean {
    private long advertMessageId;
    private transient Handler advertMessageHandler;
    private transient Runnable advertMessageRunnable;
    private transient OnDisplayAdvertListener onDisplayAdvertListener;
    private Integer code;
    private DataBean data;

    public PreAdvertMessageBean() {
        // The id is the creation time in milliseconds, so two beans made in the same millisecond
        // share an id.
        advertMessageId = System.currentTimeMillis();
        advertMessageHandler = new Handler();
        advertMessageRunnable = new Runnable() {
            @Override
            public void run() {
                // Decrementing before the check makes repeats the total number of displays: 3
                // shows the advert three times, and 0 or less still shows it once.
                data.repeats--;
                if (onDisplayAdvertListener != null) {
                    onDisplayAdvertListener.onDisplayMessage(data.getUrl(), data.getDuration(), data.getAdvertType());
                }
                if(data.repeats > 0){
                    repeatAdvertMessage();
                }else{
                    stopAdvertMessage();
                    if (onDisplayAdvertListener != null) {
                        onDisplayAdvertListener.onDeleteMessage(advertMessageId);
                    }
                }
            }
        };
    }

    public void setOnDisplayAdvertListener(OnDisplayAdvertListener onDisplayAdvertListener) {
        this.onDisplayAdvertListener = onDisplayAdvertListener;
    }

    public void startAdvertMessage(){
        advertMessageHandler.post(advertMessageRunnable);
    }

    private void repeatAdvertMessage(){
        // Intervals are taken as seconds, so 5 gives a 5000 ms delay.
        advertMessageHandler.postDelayed(advertMessageRunnable, data.getIntervals() * 1000);
    }
    /**
     * Cancels a pending repeat, so the listener gets no further displays and no delete call for
     * this message.
     */
    public void stopAdvertMessage(){
        advertMessageHandler.removeCallbacks(advertMessageRunnable);
    }

    public long getAdvertMessageId() {
        return advertMessageId;
    }

    public void setAdvertMessageId(long advertMessageId) {
        this.advertMessageId = advertMessageId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public interface OnDisplayAdvertListener{
        void onDeleteMessage(long messageId);
        void onDisplayMessage(String url, int duration, int advertType);
    }

    /**
     * Display settings of the message. The runnable decrements repeats in place, so it holds the
     * displays still remaining.
     */
    public static class DataBean {
        private int advertType;
        private String url;
        private int repeats;
        private int intervals;
        private int duration;

        public int getAdvertType() {
            return advertType;
        }

        public void setAdvertType(int advertType) {
            this.advertType = advertType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getRepeats() {
            return repeats;
        }

        public void setRepeats(int repeats) {
            this.repeats = repeats;
        }

        public int getIntervals() {
            return intervals;
        }

        public void setIntervals(int intervals) {
            this.intervals = intervals;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
