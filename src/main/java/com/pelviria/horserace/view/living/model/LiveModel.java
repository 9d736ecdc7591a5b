/*
 * Model of the live screen; it adds nothing to BaseModel beyond marking itself as
 * LiveContract.Model.
 */
package com.pelviria.horserace.view.living.model;

import com.pelviria.horserace.base.BaseModel;
import com.pelviria.horserace.view.living.constract.LiveContract;

public class LiveModel extends BaseModel implements LiveContract.Model {

    public LiveModel() {
        super();
    }
}
