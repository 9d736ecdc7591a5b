/*
 * Parsed backend answer for the device's template; getData().getTileList() gives its slots, one
 * TileListBean each.
 */
package com.pelviria.horserace.view.configuration.model;

import com.pelviria.horserace.base.BaseResult;

import java.util.List;

/**
 * The device's template: one tile per slot.
 */
public class ConfigurationResult extends BaseResult<ConfigurationResult.DataBean> {

    public static class DataBean {
        private List<TileListBean> tileList;

        public List<TileListBean> getTileList() {
            return tileList;
        }
    }
}
