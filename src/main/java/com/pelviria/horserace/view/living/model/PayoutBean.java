/*
 * A pool payout with its combination and odds; compareTo orders payouts by sortOrder alone, so
 * sorting a list puts them in ascending sortOrder.
 */
package com.pelviria.horserace.view.living.model;

/**
 * One payout of a pool; payouts sort by sortOrder.
 */
public class PayoutBean implements Comparable<PayoutBean> {
    private String pool;
    private String combination;
    /**
     * Odds in hundredths.
     */
    private int odd;
    private int sortOrder;

    public String getPool() {
        return pool;
    }

    public String getCombination() {
        return combination;
    }

    public void setCombination(String combination) {
        this.combination = combination;
    }

    /**
     * Returns the stored hundredths, e.g. 250 for odds of 2.50.
     */
    public int getOdd() {
        return odd;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compareTo(PayoutBean o) {
        // Integer.compare gives no overflow for far-apart values; equal sortOrder values compare
        // as 0 and keep their order in a stable sort such as Collections.sort.
        return Integer.compare(sortOrder, o.sortOrder);
    }
}
