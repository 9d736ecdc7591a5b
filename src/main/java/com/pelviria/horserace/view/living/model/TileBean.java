/*
 * Describes one display tile: its display type, streaming URL, sort number and the races it shows.
 * raceList stays null until set, since nothing here initialises it.
 */
package com.pelviria.horserace.view.living.model;

import java.util.List;

public class TileBean {
    private int displayType;
    private String streamingUrl;
    private int sortNumber;
    private List<RaceBean> raceList;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public List<RaceBean> getRaceList() {
        return raceList;
    }

    public void setRaceList(List<RaceBean> raceList) {
        this.raceList = raceList;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }
}
