package com.pelviria.horserace.view.systemupgrading.view.widgt;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {

    /**
     * The app's version name, or "" when the package can't be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
