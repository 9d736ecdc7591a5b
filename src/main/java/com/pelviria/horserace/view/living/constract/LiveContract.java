/*
 * Groups the interfaces of the live screen: the presenter requests living or race data and reports
 * back through the view's matching success callback, or through failed with an error code and
 * message.
 */
package com.pelviria.horserace.view.living.constract;

import com.pelviria.horserace.view.living.model.GetLivingDataResult;

public class LiveContract {

    public interface Model {
    }

    public interface View {
        void successGetLivingData(GetLivingDataResult result);
        void successGetRaceData(GetLivingDataResult liveDataResult);
        void failed(int errorCode, String error);
    }

    public interface Presenter {
        void getLivingData();
        void getRaceData();
    }
}
