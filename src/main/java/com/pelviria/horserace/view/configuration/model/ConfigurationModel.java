/*
 * Empty model for the configuration screen; it exists so the presenter has a BaseModel that fits
 * the contract's Model type.
 */
package com.pelviria.horserace.view.configuration.model;

import com.pelviria.horserace.base.BaseModel;
import com.pelviria.horserace.view.configuration.constract.ConfigurationContract;

public class ConfigurationModel extends BaseModel implements ConfigurationContract.Model {
}
