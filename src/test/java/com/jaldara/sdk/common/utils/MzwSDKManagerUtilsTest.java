/*
 * Checks under Robolectric how MzwSDKManagerUtils reads manifest meta-data, keeps the channel and
 * last payment choice in SharedPreferences, reads core versions from zip files and opens a chat
 * through callQQ. Each test edits one live meta-data Bundle that the package manager hands back,
 * so a change made mid-test is seen by the next lookup.
 */
package com.jaldara.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.jaldara.sdk.dynamic.utils.IOUtils;

import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MzwSDKManagerUtilsTest {

    private Application app;
    private Bundle metaData;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the game's manifest meta-data, as the package manager reports it
        metaData = new Bundle();
        // The same Bundle object stays referenced, so later put calls change what the SDK reads
        // without reinstalling anything.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void manifestSettings() {
        assertEquals("muzhiwanappkey", MzwSDKManagerUtils.getAppKey(app));
        metaData.putString("MZWAPPKEY", "gamekey");
        metaData.putString("mzw_cps", "cps7");
        assertEquals("gamekey", MzwSDKManagerUtils.getAppKey(app));
        assertEquals("cps7", MzwSDKManagerUtils.getCps(app));
        assertEquals("3", MzwSDKManagerUtils.getDecimalFormat(app, "gamekey").format(3.14159));
        // Without DEBUG the format rounds to whole numbers. With DEBUG true and the key equal to
        // the manifest app key it keeps two decimals, so 3.14159 prints "3.14", while another key
        // still prints "3".
        metaData.putBoolean("DEBUG", true);
        assertEquals("3.14", MzwSDKManagerUtils.getDecimalFormat(app, "gamekey").format(3.14159));
        assertEquals("3", MzwSDKManagerUtils.getDecimalFormat(app, "otherkey").format(3.14159));
    }

    @Test
    public void manifestWithoutMetaDataFallsBack() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        assertEquals("muzhiwanappkey", MzwSDKManagerUtils.getAppKey(app));
        assertEquals("3", MzwSDKManagerUtils.getDecimalFormat(app, "muzhiwanappkey").format(3.14159));
        assertEquals("mzw", MzwSDKManagerUtils.getCps(app));
        assertEquals("mzw", MzwSDKManagerUtils.getChannel(app));
    }

    @Test
    public void channelLookupAndWriteBack() {
        // An int meta-data value is read as text, "42". The result is then saved in mzw_spf, so
        // changing the meta-data to a string does not change what is returned.
        metaData.putInt("mzw_channel", 42);
        assertEquals("42", MzwSDKManagerUtils.getChannel(app));
        metaData.putString("mzw_channel", "meta");
        assertEquals("42", MzwSDKManagerUtils.getChannel(app));

        // Clearing the saved value makes the next lookup read the meta-data again.
        clearCurrent();
        assertEquals("meta", MzwSDKManagerUtils.getChannel(app));

        clearCurrent();
        // A value in the MZWCHANNEL file wins over meta-data and is copied into mzw_spf under
        // mzw_channel.
        app.getSharedPreferences("MZWCHANNEL", Context.MODE_PRIVATE).edit().putString("MZWCHANNEL", "old").commit();
        assertEquals("old", MzwSDKManagerUtils.getChannel(app));
        assertEquals("old", app.getSharedPreferences("mzw_spf", Context.MODE_PRIVATE).getString("mzw_channel", null));

        MzwSDKManagerUtils.setChannel(app, "set");
        assertEquals("set", MzwSDKManagerUtils.getChannel(app));
    }

    private void clearCurrent() {
        app.getSharedPreferences("mzw_spf", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void lastPayType() {
        // Before anything is stored, id and name have fixed defaults, and the icon getters return
        // the default passed in, e.g. 7 and 8.
        assertEquals("alipay", MzwSDKManagerUtils.getLastPayTypeId(app));
        assertEquals("支付宝", MzwSDKManagerUtils.getLastPayTypeName(app));
        assertEquals(7, MzwSDKManagerUtils.getLastPayTypeIcon(app, 7));
        assertEquals(8, MzwSDKManagerUtils.getLastPayTypeIconTitle(app, 8));
        MzwSDKManagerUtils.setLastPayTypeId(app, "wechat");
        MzwSDKManagerUtils.setLastPayTypeName(app, "微信");
        MzwSDKManagerUtils.setLastPayTypeIcon(app, 11);
        MzwSDKManagerUtils.setLastPayTypeIconTitle(app, 12);
        assertEquals("wechat", MzwSDKManagerUtils.getLastPayTypeId(app));
        assertEquals("微信", MzwSDKManagerUtils.getLastPayTypeName(app));
        assertEquals(11, MzwSDKManagerUtils.getLastPayTypeIcon(app, 7));
        assertEquals(12, MzwSDKManagerUtils.getLastPayTypeIconTitle(app, 8));
    }

    @Test
    public void coreVersions() throws Exception {
        // With no core file the version is 3616. A zip at the core path whose res/raw/version
        // entry holds "3650\n" gives 3650, so the trailing newline is ignored.
        assertEquals(3616, MzwSDKManagerUtils.getSDKVersion(app));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(IOUtils.getDestPath(app)))) {
            zip.putNextEntry(new ZipEntry("res/raw/version"));
            zip.write("3650\n".getBytes("UTF-8"));
        }
        assertEquals(3650, MzwSDKManagerUtils.getSDKVersion(app));
        // src/test/core, zipped into the game's assets by the build
        assertEquals(3700, MzwSDKManagerUtils.getAssetsVersion(app));
    }

    @Test
    public void contactByQQ() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With the app not installed, only a toast is shown.
        MzwSDKManagerUtils.callQQ(game, "12345");
        assertEquals("QQ未安装或版本不被支持", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // A blank number starts nothing. Neither it nor the successful call below adds a toast, as
        // the final count of 1 confirms.
        MzwSDKManagerUtils.callQQ(game, " ");
        assertNull(shadowOf(game).getNextStartedActivity());

        MzwSDKManagerUtils.callQQ(game, "12345");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The number goes into the uin query field of the chat URI.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=2", intent.getDataString());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
