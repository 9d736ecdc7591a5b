/*
 * Describes one template slot as the backend sends it: a name, a streaming URL, display and quote
 * type numbers, and the countries and racetracks it covers, all read through getters.
 */
package com.pelviria.horserace.view.configuration.model;

import java.util.List;

/**
 * One slot of the template.
 */
public class TileListBean {
    private String name;
    private String streamingUrl;
    private int displayType;
    private int quoteType;
    /**
     * Each entry is a small object holding a single country or racetrack name.
     */
    private List<TileCountryListBean> tileCountryList;
    private List<TileRacetrackListBean> tileRacetrackList;

    public String getName() {
        return name;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getQuoteType() {
        return quoteType;
    }

    public List<TileCountryListBean> getTileCountryList() {
        return tileCountryList;
    }

    public List<TileRacetrackListBean> getTileRacetrackList() {
        return tileRacetrackList;
    }

    public static class TileCountryListBean {
        private String countryName;

        public String getCountryName() {
            return countryName;
        }
    }

    public static class TileRacetrackListBean {
        private String racetrackName;

        public String getRacetrackName() {
            return racetrackName;
        }
    }
}
