/*
 * An empty model; the presenter calls NetApi directly and keeps this only to fill BasePresenter's
 * model slot.
 */
package com.pelviria.horserace.view.systemupgrading.model;

import com.pelviria.horserace.base.BaseModel;
import com.pelviria.horserace.view.systemupgrading.constract.SystemUpgradingContract;

public class SystemUpgradingModel extends BaseModel implements SystemUpgradingContract.Model {
}
