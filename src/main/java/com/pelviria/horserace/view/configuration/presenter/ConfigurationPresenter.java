/*
 * Fetches this device's configuration from NetApi and routes the outcome to the configuration
 * activity. The request runs on an IO thread and its callbacks on the Android main thread, so the
 * view methods can touch widgets directly. A response with status code 200 goes to
 * successConfigByDevice. Any other status, and any error reported by MyObserver, goes to failed
 * with a code and message.
 */
package com.pelviria.horserace.view.configuration.presenter;

import com.pelviria.horserace.api.MyObserver;
import com.pelviria.horserace.api.NetApi;
import com.pelviria.horserace.base.BasePresenter;
import com.pelviria.horserace.utils.Logcat;
import com.pelviria.horserace.view.configuration.constract.ConfigurationContract;
import com.pelviria.horserace.view.configuration.model.ConfigurationModel;
import com.pelviria.horserace.view.configuration.model.ConfigurationResult;
import com.pelviria.horserace.view.configuration.view.ConfigurationActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ConfigurationPresenter extends BasePresenter<ConfigurationActivity, ConfigurationModel> implements ConfigurationContract.Presenter {

    @Override
    protected ConfigurationModel createModel() {
        // Each presenter builds its own model instance.
        return new ConfigurationModel();
    }

    @Override
    public void getConfigByDevice() {
        NetApi.getInstance().getConfigByDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ConfigurationResult>() {
                    @Override
                    public void onNext(ConfigurationResult configurationResult) {
                        // The activity may already be detached when the response arrives; the
                        // result is then dropped.
                        if (getView() != null) {
                            if (configurationResult.getStatusCode() == 200) {
                                getView().successConfigByDevice(configurationResult);
                            } else {
                                // A response that arrives but carries a status other than 200 is
                                // reported with the server's own code and message.
                                getView().failed(configurationResult.getStatusCode(), configurationResult.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseException e) {
                        // Errors are logged first, so they are recorded even when no view is
                        // attached.
                        Logcat.d(e.getMessage());
                        if (getView() != null) {
                            getView().failed(e.code, e.message);
                        }
                    }
                });
    }
}
