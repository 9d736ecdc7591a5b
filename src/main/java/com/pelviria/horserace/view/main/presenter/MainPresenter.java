/*
 * Sends the main screen's two network requests and routes each reply to the attached MainActivity.
 * Both requests run on the io scheduler and deliver on the Android main thread, so the view
 * callbacks can touch the UI directly. A reply with status code 200 goes to the matching success
 * method; any other status, and any transport error, goes to failed with its code and message.
 * Every callback checks getView first, because the activity may be gone when the reply arrives.
 */
package com.pelviria.horserace.view.main.presenter;

import com.pelviria.horserace.api.MyObserver;
import com.pelviria.horserace.api.NetApi;
import com.pelviria.horserace.base.BasePresenter;
import com.pelviria.horserace.utils.AppDevice;
import com.pelviria.horserace.utils.Logcat;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.main.constract.MainContract;
import com.pelviria.horserace.view.main.model.MainModel;
import com.pelviria.horserace.view.main.model.MainParams;
import com.pelviria.horserace.view.main.model.MainResult;
import com.pelviria.horserace.view.main.view.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainPresenter extends BasePresenter<MainActivity, MainModel> implements MainContract.Presenter {
    @Override
    protected MainModel createModel() {
        return new MainModel();
    }

    @Override
    public void deviceRegistered() {
        // Reads the uuid and version keys that MainActivity.initView stores; if they are not
        // stored yet, empty strings are sent.
        String deviceCode = SPUtil.getString(AppDevice.getInstance(), "uuid", "");
        String version=SPUtil.getString(AppDevice.getInstance(), "version", "");
        String ip = AppDevice.getInstance().getIpAddress();
        MainParams mainParams=new MainParams();
        mainParams.setDeviceCode(deviceCode);
        mainParams.setVersion(version);
        mainParams.setIp(ip);
        NetApi.getInstance().deviceRegistered(mainParams).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<MainResult>() {
                    @Override
                    public void onError(MyObserver.ResponseException exception) {
                        // Logging happens before the view check, so the error is recorded even
                        // with no view attached.
                        Logcat.d(exception.getMessage());
                        if (getView() != null) {
                            getView().failed(exception.code, exception.message);
                        }
                    }

                    @Override
                    public void onNext(MainResult mainResult) {
                        if (getView() != null) {
                            // Example: a reply with status 401 and msg "denied" calls failed(401,
                            // "denied"); only 200 counts as success.
                            if (mainResult.getStatusCode()==200){
                                getView().successDeviceRegistered(mainResult);
                            }else {
                                getView().failed(mainResult.getStatusCode(),mainResult.getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    public void getNew() {
        // Sends no parameters; successNew reads the upgrade data from the reply.
        NetApi.getInstance().getNew().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<MainResult>() {
                    @Override
                    public void onError(MyObserver.ResponseException exception) {
                        Logcat.d(exception.getMessage());
                        if (getView() != null) {
                            getView().failed(exception.code, exception.message);
                        }
                    }

                    @Override
                    public void onNext(MainResult mainResult) {
                        if (getView() != null) {
                            if (mainResult.getStatusCode()==200){
                                getView().successNew(mainResult);
                            }else {
                                getView().failed(mainResult.getStatusCode(),mainResult.getMsg());
                            }
                        }
                    }
                });
    }
}
