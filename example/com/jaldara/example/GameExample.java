/*
 * Boots GameActivity under Robolectric with a local vendor server and the game's manifest
 * settings, then waits up to five seconds for the core plug-in to be called. It then prints the
 * progress dialog's state, the latest toast, the config received, the core version before and
 * after, and whether the entry got the game's Activity. The setup mirrors InnerControllerTest, so
 * the printed values are the ones that test asserts.
 */
package com.jaldara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.jaldara.sdk.common.utils.MzwSDKManagerUtils;
import com.jaldara.sdk.plugin.SDKCoreEntry;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vendor.VendorServer;

/**
 * Runs GameActivity under Robolectric against the stand-in vendor server from stubs/, and prints
 * what the SDK did. Not part of the test run: see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port. The second argument is the core version the
        // server offers, which getSDKVersion reports once the update lands.
        HttpServer server = VendorServer.start(0, 3700);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The SDK reads this file under external storage for the host to use, so writing the
        // server's address here points its requests at the local server.
        File systemHost = new File(Environment.getExternalStorageDirectory(), "data/.systemhost");
        systemHost.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(systemHost)) {
            out.write(host.getBytes("UTF-8"));
        }
        // the game's manifest: <meta-data android:name="MZWAPPKEY" ...> and mzw_channel
        Bundle metaData = new Bundle();
        metaData.putString("MZWAPPKEY", "examplekey");
        metaData.putString("mzw_channel", "example");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;

        System.out.println("vendor server: " + host + ", SDK version before: "
                + MzwSDKManagerUtils.getSDKVersion(RuntimeEnvironment.getApplication()));
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // setup() has already run onCreate, which starts the SDK. The config arrives on another
        // thread and the plug-in call is posted to the main looper, so the looper is idled here,
        // giving up after 500 × 10 ms.
        for (int i = 0; i < 500 && SDKCoreEntry.initJson == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                System.out.println("progress dialog: reached " + ((ProgressDialog) dialog).getProgress()
                        + "% of " + ((ProgressDialog) dialog).getMax() + ", still showing: " + dialog.isShowing());
            }
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("config received: " + SDKCoreEntry.initJson);
        System.out.println("SDK version after the update: " + MzwSDKManagerUtils.getSDKVersion(game.get()));
        System.out.println("plug-in entry called with the game's Activity: " + (SDKCoreEntry.activity == game.get()));
        game.destroy();
        server.stop(0);
    }
}
