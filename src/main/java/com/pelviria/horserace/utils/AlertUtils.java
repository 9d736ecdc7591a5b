/*
 * Wraps AlertDialog.Builder so a screen can show a titled message with one close button in a
 * single call.
 */
package com.pelviria.horserace.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelviria.horserace.R;

public class AlertUtils {

    /**
     * Shows a dialog with one close button that calls the listener.
     */
    public static void dialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // The dialog is built and shown at once; tapping close calls the listener, while
        // dismissing by back or an outside tap does not, since only the positive button gets it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.string_close, listener)
                .show();
    }
}
