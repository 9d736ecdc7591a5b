/*
 * Pairs the password page's activity with its model through BasePresenter. It adds no presenter
 * logic of its own and only supplies the model.
 */
package com.pelviria.horserace.view.wifi.presenter;

import com.pelviria.horserace.base.BasePresenter;
import com.pelviria.horserace.view.wifi.constract.WifiPasswordContract;
import com.pelviria.horserace.view.wifi.model.WifiPasswordModel;
import com.pelviria.horserace.view.wifi.view.WifiPasswordActivity;

/**
 * @类名: WifiPasswordPresenter
 * @描述:wifi密码页面
 */
public class WifiPasswordPresenter extends BasePresenter<WifiPasswordActivity, WifiPasswordModel>
        implements WifiPasswordContract.Presenter {

    /**
     * Each call returns a new WifiPasswordModel, which carries only the SSID key and no state.
     */
    @Override
    protected WifiPasswordModel createModel() {
        return new WifiPasswordModel();
    }

}
