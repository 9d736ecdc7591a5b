package com.pelviria.horserace.view.living.model;

import com.pelviria.horserace.base.BaseResult;

import java.util.List;

/**
 * The live data: one tile per slot, each with its races.
 */
public class GetLivingDataResult extends BaseResult<GetLivingDataResult.DataBean> {

    public static class DataBean {
        private List<TileBean> tileList;

        public List<TileBean> getTileList() {
            return tileList;
        }
    }
}
