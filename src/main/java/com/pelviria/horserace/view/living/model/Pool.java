/*
 * Groups payout rows under a pool name. The sort position comes from PoolUtil.getPoolIndex when
 * the pool is built, and the column count starts at 5. compareTo orders pools by that position, so
 * sorting a list of pools puts them in the order PoolUtil assigns, and setIndex can override it.
 */
package com.pelviria.horserace.view.living.model;

import com.pelviria.horserace.utils.PoolUtil;

import java.util.ArrayList;
import java.util.List;

public class Pool implements Comparable{
    private String pool;
    private List<PayoutBean> payoutBeanList;
    private int columnNumber = 5;
    private int index;

    public Pool(String pool) {
        this.pool = pool;
        this.index = PoolUtil.getPoolIndex(pool);
        this.payoutBeanList = new ArrayList<>();
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPool() {
        return pool;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public List<PayoutBean> getPayoutBeanList() {
        return payoutBeanList;
    }

    public void setPayoutBeanList(List<PayoutBean> payoutBeanList) {
        this.payoutBeanList = payoutBeanList;
    }


    @Override
    public int compareTo(Object o) {
        return Integer.compare(index, ((Pool)o).getIndex());
    }
}
