/*
 * Asks the backend for the newest version on an I/O thread and delivers the answer on the main
 * thread to the attached SystemUpgradingActivity. A status code of 200 goes to successNewUpdate;
 * any other code, or a request error, goes to failed. Each callback checks getView first, so an
 * answer that arrives after the activity is destroyed and detached is dropped.
 */
package com.pelviria.horserace.view.systemupgrading.presenter;

import com.pelviria.horserace.api.MyObserver;
import com.pelviria.horserace.api.NetApi;
import com.pelviria.horserace.base.BasePresenter;
import com.pelviria.horserace.utils.Logcat;
import com.pelviria.horserace.view.systemupgrading.constract.SystemUpgradingContract;
import com.pelviria.horserace.view.systemupgrading.model.SystemUpgradingModel;
import com.pelviria.horserace.view.systemupgrading.model.SystemUpgradingResult;
import com.pelviria.horserace.view.systemupgrading.view.SystemUpgradingActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SystemUpgradingPresenter extends BasePresenter<SystemUpgradingActivity, SystemUpgradingModel> implements SystemUpgradingContract.Presenter {

    @Override
    protected SystemUpgradingModel createModel() {
        return new SystemUpgradingModel();
    }

    @Override
    public void getNewUpdate() {
        NetApi.getInstance().getNewUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<SystemUpgradingResult>() {
                    @Override
                    public void onNext(SystemUpgradingResult result) {
                        if (getView() != null) {
                            if (result.getStatusCode() == 200) {
                                getView().successNewUpdate(result);
                            } else {
                                // The backend's own code and message are passed on, e.g. a 500
                                // answer reaches failed(500, msg).
                                getView().failed(result.getStatusCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        Logcat.d(e.getMessage());
                        if (getView() != null) {
                            // The error's own code and message fields go to the view, the same way
                            // a non-200 answer does.
                            getView().failed(e.code, e.message);
                        }
                    }
                });
    }
}
