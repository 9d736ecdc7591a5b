package com.pelviria.horserace.view.living.model;

import java.util.List;

/**
 * The live data: one tile per slot, each with its races.
 */
public class GetLivingDataResult {
    private int statusCode;
    private String msg;
    private DataBean data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TileBean> tileList;

        public List<TileBean> getTileList() {
            return tileList;
        }
    }
}
