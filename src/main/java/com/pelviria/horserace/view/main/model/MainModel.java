/*
 * Empty model for the main screen, created by MainPresenter's createModel.
 */
package com.pelviria.horserace.view.main.model;

import com.pelviria.horserace.base.BaseModel;
import com.pelviria.horserace.view.main.constract.MainContract;

public class MainModel extends BaseModel implements MainContract.Model {
}
