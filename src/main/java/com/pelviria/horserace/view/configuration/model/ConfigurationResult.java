package com.pelviria.horserace.view.configuration.model;

import java.util.List;

/**
 * The device's template: one tile per slot.
 */
public class ConfigurationResult {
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
        private List<TileListBean> tileList;

        public List<TileListBean> getTileList() {
            return tileList;
        }
    }
}
