/*
 * Drives InnerController and HttpUtils end to end under Robolectric against a local vendor server
 * offering core version 3700. setUp points the SDK at that server through the .systemhost file,
 * gives the app a key and a channel holding a space and an ampersand, and resets the statics
 * SDKCoreEntry records when its entry is called. The tests cover an update followed by a call, a
 * call without an update, two failing downloads, and a config request altered after signing.
 */
package com.jaldara.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.jaldara.sdk.common.utils.MzwSDKManagerUtils;
import com.jaldara.sdk.dynamic.SDKPluginUpdateListener;
import com.jaldara.sdk.dynamic.utils.HttpUtils;
import com.jaldara.sdk.dynamic.utils.IOUtils;
import com.jaldara.sdk.plugin.SDKCoreEntry;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class InnerControllerTest {

    private static final int SERVER_VERSION = 3700;

    private HttpServer server;
    private String host;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = VendorServer.start(0, SERVER_VERSION);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // the SDK's own setting that points it at this machine instead of the default host
        File systemHost = new File(Environment.getExternalStorageDirectory(), "data/.systemhost");
        systemHost.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(systemHost)) {
            out.write((host + "\n").getBytes("UTF-8"));
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        metaData.putString("MZWAPPKEY", "gamekey");
        // A space and "&" make the request depend on URL encoding, e.g. "store+1%262" on the wire.
        metaData.putString("mzw_channel", "store 1&2");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData = metaData;
        // These statics outlive a test, so they are cleared for the wait loops that poll initJson.
        SDKCoreEntry.activity = null;
        SDKCoreEntry.initJson = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Writes a zip with the res/raw/version entry that getSDKVersion reads, so the SDK sees an
     * installed core of the given version.
     */
    private void writeCoreFile(int version) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(IOUtils.getDestPath(game)))) {
            zip.putNextEntry(new ZipEntry("res/raw/version"));
            zip.write((version + "\n").getBytes("UTF-8"));
        }
    }

    /** Runs the main looper until the core plug-in has been called, or gives up after 10 s. */
    private void initAndWaitForPlugin() throws Exception {
        InnerController.getInstance().init(game);
        // The plug-in call is posted to the main looper, which only runs when idled here; 1000
        // rounds of 10 ms give the 10 s limit.
        for (int i = 0; i < 1000 && SDKCoreEntry.initJson == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initUpdatesTheCoreThenCallsIt() throws Exception {
        // With no core file, the config asks for a forced update. The download shows a progress
        // dialog first and dismisses it before the plug-in is called with the new core.
        initAndWaitForPlugin();

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(shown.get(0) instanceof ProgressDialog);
        assertFalse(shown.get(shown.size() - 1).isShowing());
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());
        assertEquals(SERVER_VERSION, MzwSDKManagerUtils.getSDKVersion(game));
        assertFalse(new File(IOUtils.getTempPath(game)).exists());
        assertSame(game, SDKCoreEntry.activity);
        assertTrue(SDKCoreEntry.initJson, SDKCoreEntry.initJson.contains("\"updatePath\":\"" + host + "/olsdk_core\""));
        assertTrue(SDKCoreEntry.initJson.contains("\"force_update\":1"));
    }

    @Test
    public void initWithoutUpdateCallsTheCoreAndDrivesMatrix() throws Exception {
        // A core already at the server's version leads to force_update 0, so there is no dialog
        // and the plug-in is called directly.
        writeCoreFile(SERVER_VERSION);
        initAndWaitForPlugin();

        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertSame(game, SDKCoreEntry.activity);
        assertTrue(SDKCoreEntry.initJson, SDKCoreEntry.initJson.contains("\"force_update\":0"));
        assertSame(game, Matrix.activity);
        assertTrue(Matrix.initialised);

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // destroy passes a different Activity through to Matrix, which the test checks by
        // identity.
        InnerController.getInstance().destroy(other);
        assertSame(other, Matrix.activity);
        assertFalse(Matrix.initialised);
    }

    @Test
    public void failedDownloadShowsTheErrorDialogWhoseButtonFinishes() {
        // The download is started directly, without init. A path the server lacks fails and shows
        // an error dialog.
        HttpUtils.downloadPluginFile(new SDKPluginUpdateListener(game), game, host + "/missing");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertFalse(new File(IOUtils.getDestPath(game)).exists());
        // The positive button finishes the Activity, and the plug-in is never called.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertNull(SDKCoreEntry.initJson);
    }

    @Test
    public void failedMoveIntoTheCorePathShowsTheErrorDialog() {
        // a directory where the core file should go, so the downloaded file can't be moved there
        new File(IOUtils.getDestPath(game)).mkdirs();
        // The temp file downloads, but writeToFile cannot open the directory for writing, so the
        // move fails. The error dialog replaces the progress dialog, which is dismissed.
        HttpUtils.downloadPluginFile(new SDKPluginUpdateListener(game), game, host + "/olsdk_core");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof ProgressDialog);
        assertTrue(latest.isShowing());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertNull(SDKCoreEntry.initJson);
    }

    @Test
    public void requestChangedAfterSigningIsRefusedAndTheConfigStays() throws Exception {
        writeCoreFile(SERVER_VERSION);
        initAndWaitForPlugin();
        String config = SDKCoreEntry.initJson;

        // a proxy on this machine lowers sdkversion after the SDK signed the request
        final List<Integer> answers = new ArrayList<Integer>();
        // The proxy rewrites sdkversion to 1 and forwards the request with NO_PROXY so it does not
        // route back through itself. The server's status goes back with no body.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            String changed = exchange.getRequestURI().toString().replaceFirst("sdkversion=\\d+", "sdkversion=1");
            HttpURLConnection conn = (HttpURLConnection) new URL(changed).openConnection(Proxy.NO_PROXY);
            answers.add(conn.getResponseCode());
            exchange.sendResponseHeaders(conn.getResponseCode(), -1);
            exchange.close();
        });
        proxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", proxy.getAddress().getPort() + "");
        System.setProperty("http.nonProxyHosts", "");
        try {
            HttpUtils.requestConfig(game);
        } finally {
            // These properties are JVM-wide, so they are cleared even if the request throws.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
            proxy.stop(0);
        }

        // Exactly one request passed, and the server refused it with 403 because the changed field
        // no longer matches the signature.
        assertEquals("[403]", answers.toString());
        SDKCoreEntry.initJson = null;
        // The refused response leaves the config from the first init in place, and the plug-in
        // receives it unchanged.
        InnerController.getInstance().callSDKPlugin();
        assertEquals(config, SDKCoreEntry.initJson);
    }
}
