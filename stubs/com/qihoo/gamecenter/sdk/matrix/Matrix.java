/*
 * Stand-in for the 360 Matrix channel SDK, which MatrixController reaches by reflection. It only
 * keeps whether it is initialised, and with which Activity, and logs it.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.util.Log;

public class Matrix {

    public static Activity activity;
    public static boolean initialised;

    public static void init(Activity activity) {
        Matrix.activity = activity;
        initialised = true;
        Log.i("MZW_LOG_TAG", "Matrix.init " + activity);
    }

    public static void destroy(Activity activity) {
        Matrix.activity = activity;
        initialised = false;
        Log.i("MZW_LOG_TAG", "Matrix.destroy " + activity);
    }
}
