/*
 * Holds one race as the backend sends it: its id, status, country and racetrack, type, number,
 * start time and its runner and payout lists, all read through getters. DateUtil.stringToDate
 * turns date into a Date and gives null for text in another format.
 */
package com.pelviria.horserace.view.living.model;

import java.util.List;

/**
 * One race; status "OPEN" before it starts and "OFFICIAL" once its results are final.
 */
public class RaceBean {
    private int raceId;
    private String status;
    private CountryBean country;
    private RacetrackBean racetrack;
    private String racetype;
    private int number;
    /**
     * Start time as "yyyy-MM-dd HH:mm:ss".
     */
    private String date;
    private List<RunnerBean> runnerList;
    /**
     * Its entries sort by PayoutBean's sortOrder.
     */
    private List<PayoutBean> payoutList;

    public int getRaceId() {
        return raceId;
    }

    public String getStatus() {
        return status;
    }

    public CountryBean getCountry() {
        return country;
    }

    public RacetrackBean getRacetrack() {
        return racetrack;
    }

    public String getRacetype() {
        return racetype;
    }

    public int getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public List<RunnerBean> getRunnerList() {
        return runnerList;
    }

    public List<PayoutBean> getPayoutList() {
        return payoutList;
    }

    /**
     * Country and racetrack arrive as nested objects with one field each.
     */
    public static class CountryBean {
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class RacetrackBean {
        private String track;

        public String getTrack() {
            return track;
        }
    }
}
