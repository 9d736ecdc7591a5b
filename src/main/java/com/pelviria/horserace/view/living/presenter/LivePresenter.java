/*
 * Fetches live data from NetApi on an IO thread, delivers it on the Android main thread and passes
 * it to the attached LiveActivity. Both public requests use the same getLivingData call and differ
 * only in which success callback they invoke. A status code of 200 counts as success, and any
 * other code goes to failed with the response message. Each callback checks getView() for null
 * first, so a result that arrives after the view has detached is dropped.
 */
package com.pelviria.horserace.view.living.presenter;

import com.pelviria.horserace.api.MyObserver;
import com.pelviria.horserace.api.NetApi;
import com.pelviria.horserace.base.BasePresenter;
import com.pelviria.horserace.utils.Logcat;
import com.pelviria.horserace.view.living.constract.LiveContract;
import com.pelviria.horserace.view.living.model.GetLivingDataResult;
import com.pelviria.horserace.view.living.model.LiveModel;
import com.pelviria.horserace.view.living.view.LiveActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LivePresenter extends BasePresenter<LiveActivity, LiveModel> implements LiveContract.Presenter {


    @Override
    protected LiveModel createModel() {
        // Supplies the model instance that BasePresenter obtains through this factory method.
        return new LiveModel();
    }


    @Override
    public void getLivingData() {
        NetApi.getInstance()
                .getLivingData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GetLivingDataResult>() {
                    @Override
                    public void onNext(GetLivingDataResult res) {
                        if (getView() != null) {
                            // A response can arrive normally yet carry a non-200 status; that case
                            // is reported through failed rather than treated as data.
                            if (res.getStatusCode() == 200) {
                                getView().successGetLivingData(res);
                            } else {
                                getView().failed(res.getStatusCode(), res.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        Logcat.d(e.getMessage());
                        if (getView() != null) {
                            // Request failures arrive as a ResponseException, whose code and
                            // message are forwarded to the same failed callback used for non-200
                            // responses.
                            getView().failed(e.code, e.message);
                        }
                    }
                });
    }

    @Override
    public void getRaceData() {
        NetApi.getInstance()
                .getLivingData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<GetLivingDataResult>() {
                    @Override
                    public void onNext(GetLivingDataResult res) {
                        if (getView() != null) {
                            if (res.getStatusCode() == 200) {
                                // Same request and status check as getLivingData, but the result
                                // goes to the race-data callback.
                                getView().successGetRaceData(res);
                            } else {
                                getView().failed(res.getStatusCode(), res.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        // In this request an error is only logged, and the view receives no failed
                        // call.
                        Logcat.d(e.getMessage());
                    }
                });
    }


}
