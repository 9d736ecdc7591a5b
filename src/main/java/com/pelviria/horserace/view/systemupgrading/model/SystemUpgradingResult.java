package com.pelviria.horserace.view.systemupgrading.model;

import com.pelviria.horserace.view.main.model.MainResult;

/**
 * The answer of the newest version request, as the main screen reads it too.
 */
public class SystemUpgradingResult extends MainResult {
}
