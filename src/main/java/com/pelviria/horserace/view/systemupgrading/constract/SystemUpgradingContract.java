/*
 * Groups the three MVP interfaces: the presenter's getNewUpdate asks for the newest version, and
 * the view hears either successNewUpdate or failed with a code and message.
 */
package com.pelviria.horserace.view.systemupgrading.constract;

import com.pelviria.horserace.view.systemupgrading.model.SystemUpgradingResult;

/**
 * MVP contract for the system upgrading screen.
 */
public class SystemUpgradingContract {

    public interface Model {}

    public interface View {
        void successNewUpdate(SystemUpgradingResult systemUpgradingResult);

        void failed(int code, String message);
    }

    public interface Presenter {
        void getNewUpdate();
    }
}
