/*
 * Holds one runner's data for the pre-race list: program number, id, finish order, win odds that
 * the list divides by 100, and two flags. One flag marks whether the runner starts, and the other
 * is the lowest flag the list draws in yellow.
 */
package com.pelviria.horserace.view.living.model;

public class RunnerBean {
    private int finishorder;
    private String prognr;
    private int runnerId;
    private int winodd;
    private boolean starter;
    /**
     * The field is public and also reachable through isLowest and setLowest, so callers can read
     * or set it either way.
     */
    public boolean isLowest;

    public boolean isLowest() {
        return isLowest;
    }

    public void setLowest(boolean lowest) {
        this.isLowest = lowest;
    }

    public int getFinishorder() {
        return finishorder;
    }

    public void setFinishorder(int finishorder) {
        this.finishorder = finishorder;
    }

    public String getPrognr() {
        return prognr;
    }

    public void setPrognr(String prognr) {
        this.prognr = prognr;
    }

    public int getRunnerId() {
        return runnerId;
    }

    public void setRunnerId(int runnerId) {
        this.runnerId = runnerId;
    }

    public int getWinodd() {
        return winodd;
    }

    public void setWinodd(int winodd) {
        this.winodd = winodd;
    }

    public boolean isStarter() {
        return starter;
    }

    public void setStarter(boolean starter) {
        this.starter = starter;
    }
}
