/*
 * Checks that five game callback interfaces each deliver their arguments unchanged after a round
 * trip through an AIDL proxy. Each callback object doubles as the binder: a generated proxy is
 * built over it, and calling the proxy's onResult sends the arguments through a Parcel to the
 * callback's own onResult, which appends a line to results.
 */
package com.jaldara.sdk.core.callback;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;

import com.jaldara.sdk.common.utils.CallbackCode;
import com.jaldara.sdk.service.IMzwExitGameCallBack;
import com.jaldara.sdk.service.IMzwLoginCallBack;
import com.jaldara.sdk.service.IMzwPayCallBack;
import com.jaldara.sdk.service.IMzwPostGiftCodeCallBack;
import com.jaldara.sdk.service.IMzwStaPayCallBack;
import com.jaldara.sdk.service.MzwOrder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android Binder and Parcel classes on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackBinderTest {

    /**
     * JUnit makes a new instance per test, so this list starts empty each time and keeps the
     * callbacks' lines in call order.
     */
    private final List<String> results = new ArrayList<String>();

    /** The AIDL proxy over a binder: each call is marshalled into a Parcel and transacted. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, IBinder binder) throws Exception {
        Constructor<?> c = Class.forName(type.getName() + "$Stub$Proxy").getDeclaredConstructor(IBinder.class);
        // The generated proxy class is private to the interface, so its constructor is opened
        // before use.
        c.setAccessible(true);
        return (T) c.newInstance(binder);
    }

    @Test
    public void resultsReachTheGameThroughTheBinder() throws Exception {
        proxy(IMzwLoginCallBack.class, new MzwLoignCallback() {
            public void onResult(int status, String session) {
                results.add("login " + status + " " + session);
            }
        }).onResult(CallbackCode.SUCCESS, "session-1");
        // Reading all three order fields checks that the whole MzwOrder survives parcelling, not
        // just the status.
        proxy(IMzwPayCallBack.class, new MzwPayCallback() {
            public void onResult(int done, MzwOrder order) {
                results.add("pay " + done + " " + order.getOrderId() + " " + order.getAmount() + " " + order.getProductName());
            }
        }).onResult(CallbackCode.SUCCESS, new MzwOrder("order-9", 6.5, "钻石"));
        proxy(IMzwExitGameCallBack.class, new MzwExitGameCallBack() {
            public void onResult(int status, String str) {
                results.add("exit " + status + " " + str);
            }
        }).onResult(CallbackCode.FINISH, "bye");
        proxy(IMzwPostGiftCodeCallBack.class, new MzwPostGiftCodeCallback() {
            public void onResult(int done, String giftCode) {
                results.add("gift " + done + " " + giftCode);
            }
        }).onResult(CallbackCode.SUCCESS, "GIFT-1");
        proxy(IMzwStaPayCallBack.class, new MzwStaPayCallback() {
            public void onResult(int done, String msg) {
                results.add("stapay " + done + " " + msg);
            }
        }).onResult(CallbackCode.CANCEL, "cancelled");

        // The codes print as numbers, for example SUCCESS as 1, FINISH as 5 and CANCEL as 4, and
        // the order of entries follows the order of the calls above.
        assertEquals("[login 1 session-1, pay 1 order-9 6.5 钻石, exit 5 bye, gift 1 GIFT-1, stapay 4 cancelled]",
                results.toString());
    }
}
