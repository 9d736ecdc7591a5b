/*
 * Immutable record of a queued advert: its URL, how long it shows and its type number, all fixed
 * in the constructor.
 */
package com.pelviria.horserace.view.living.model;

/**
 * An advert waiting for the one on screen to end.
 */
public class DisplayAdvertMessageBean {
    private final String url;
    private final int duration;
    private final int advertType;

    public DisplayAdvertMessageBean(String url, int duration, int advertType) {
        this.url = url;
        this.duration = duration;
        this.advertType = advertType;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public int getAdvertType() {
        return advertType;
    }
}
