/*
 * Groups the interfaces the configuration screen's view and presenter agree on: the presenter
 * fetches the device's configuration, and the view receives either the result or an error code and
 * message.
 */
package com.pelviria.horserace.view.configuration.constract;

import com.pelviria.horserace.view.configuration.model.ConfigurationResult;

public class ConfigurationContract {

    public interface Model {}

    public interface View {
        void failed(int code, String message);

        void successConfigByDevice(ConfigurationResult configurationResult);
    }

    public interface Presenter {
        void getConfigByDevice();
    }
}
