/*
 * MVP contract for the main screen: the presenter starts registration and the latest-version
 * query, and the view gets one success callback per request or failed.
 */
package com.pelviria.horserace.view.main.constract;

import com.pelviria.horserace.view.main.model.MainResult;

public interface MainContract {
    interface Model {}

    interface View {
        void successDeviceRegistered(MainResult mainResult);
        void successNew(MainResult mainResult);
        void failed(int code,String message);
    }

    interface Presenter {
        /**
         * 设备注册
         */
        void deviceRegistered();

        /**
         * 获取最新版本
         */
        void getNew();
    }
}
