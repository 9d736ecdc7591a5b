/*
 * Holds the key under which the chosen network's SSID reaches the password page as an intent
 * extra.
 */
package com.pelviria.horserace.view.wifi.model;

import com.pelviria.horserace.base.BaseModel;
import com.pelviria.horserace.view.wifi.constract.WifiPasswordContract;

/**
 * @类名: WifiPasswordModel
 * @描述:wifi密码页面
 */
public class WifiPasswordModel extends BaseModel implements WifiPasswordContract.Model {
    /**
     * WifiPasswordActivity reads the SSID under this key each time it needs it.
     */
    public static final String SSID = "ssid";
}
