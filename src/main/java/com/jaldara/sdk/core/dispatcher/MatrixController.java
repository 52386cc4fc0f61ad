/*
 * Drives a class looked up by name through reflection. The constructor resolves the class once,
 * and doInit and doDestroy call its init and destroy methods with the activity and a null target,
 * that is, as static methods. doLogin, doPay and doLogout do nothing. If the lookup fails, the
 * field stays null and later calls fail inside their try blocks, which only print the trace.
 */
package com.jaldara.sdk.core.dispatcher;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

public class MatrixController implements ControllerInterface{

    private Class matrixClass;

    public MatrixController() {
        try {
            matrixClass = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doInit(Activity activity) {
        try {
            Method initMethod = matrixClass.getDeclaredMethod("init", Activity.class);
            initMethod.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doLogin(Context context, int flag) {

    }

    @Override
    public void doPay() {

    }

    @Override
    public void doLogout() {

    }

    @Override
    public void doDestroy(Activity activity) {
        try {
            Method destroyMethod = matrixClass.getDeclaredMethod("destroy", Activity.class);
            destroyMethod.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
