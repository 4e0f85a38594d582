package com.fenrotec.plugin.bytedance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import cn.gravity.android.GravityEngineSDK;

import com.bytedance.ads.convert.BDConvert;
import com.fenrotec.QGManager;
import com.fenrotec.constant.Constant;
import com.fenrotec.plugin.PluginStatus;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Meta-data that switches every SDK on, given as alternating key and value, the form meta()
     * expects.
     */
    private static final String[] ALL_ON = {"tt_appid", "620001", "gdt_userActionSetId", "1100001",
            "gdt_appSecretKey", "gdt-secret", "ks_appId", "88001", "ks_appName", "demo", "ks_channel", "ks",
            "shushu_appid", "ss-app", "shushu_serverUrl", "https://ss.example", "baidu_id", "bd-1",
            "access_token", "gravity-token", "TAP_ID", "tap-1", "AD_APP_ID", "adp-1"};

    private Activity activity;
    private final PluginStatus status = new PluginStatus();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AfterInitPlugin.gravityEngineSDKInstance = null;
        PluginUtiles.setLimit(false);
        BDConvert.failInit = false;
        GravityEngineSDK.attributedMedia = null;
        Constant.OAID = "";
        QGManager.setUser("10001", "player", "oaid-1");
    }

    /**
     * Reads keys and values in pairs; an odd count throws ArrayIndexOutOfBoundsException at the
     * last key. It replaces the whole meta-data bundle, so keys from an earlier call are gone.
     */
    private void meta(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = bundle;
    }

    private static String logs(String tag) {
        // Joins every message logged under the tag with newlines; a tag with no logs gives the
        // empty string, which several assertEquals("") checks rely on.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private void pay(String orderId, String amount) {
        // Passes no order object, only the order id and the amount string.
        new OnPayPlugin().callPlugin(activity, status, null, orderId, amount);
    }

    @Test
    public void afterInitStartsEachSdkWithItsMetaData() {
        meta(ALL_ON);
        new AfterInitPlugin().callPlugin(activity, status);

        // Each SDK is checked under its own log tag, with the values taken from ALL_ON.
        assertTrue(logs("BDConvert").contains("init"));
        assertTrue(logs("GEConfig").contains("accessToken=gravity-token"));
        assertNotNull(AfterInitPlugin.gravityEngineSDKInstance);
        assertTrue(logs("GDTAction").contains("userActionSetId=1100001 appSecretKey=gdt-secret"));
        assertTrue(logs("TurboAgent").contains("init appId=88001 appName=demo channel=ks"));
        assertTrue(logs("TDAnalytics").contains("init appId=ss-app serverUrl=https://ss.example"));
        assertTrue(logs("BaiduAction").contains("setPrivacyStatus 1"));
        assertTrue(logs("ADP").contains("init appId=adp-1 oaid=oaid-1"));
        // Kuaishou asks QGManager for the OAID at each report, not once at init.
        QGManager.setUser("10001", "player", "oaid-2");
        new OnRegistPlugin().callPlugin(activity, status, "10001");
        assertTrue(logs("TurboAgent").contains("onRegister oaid=oaid-2"));
    }

    @Test
    public void gravityStartsOnceAfterJuLiangFailsAndDirectlyWithoutJuLiang() {
        meta("tt_appid", "620001", "access_token", "gravity-token");
        // JuLiang's init fails, and AfterInit runs twice; Gravity must still start exactly once in
        // total.
        BDConvert.failInit = true;
        new AfterInitPlugin().callPlugin(activity, status);
        new AfterInitPlugin().callPlugin(activity, status);
        assertEquals(1, ShadowLog.getLogsForTag("GravityEngineSDK").stream()
                .filter(item -> item.msg.equals("setupAndStart")).count());

        // The static instance and the logs are cleared so the second half starts clean. Without
        // tt_appid, BDConvert is never called and Gravity starts directly.
        AfterInitPlugin.gravityEngineSDKInstance = null;
        ShadowLog.clear();
        meta("access_token", "gravity-token");
        new AfterInitPlugin().callPlugin(activity, status);
        assertEquals("", logs("BDConvert"));
        assertTrue(logs("GravityEngineSDK").contains("setupAndStart"));
    }

    @Test
    public void adpOaidFallsBackToConstantThenZero() {
        meta("AD_APP_ID", "adp-1");
        // With no OAID from the user, the plug-in must fall back to Constant.OAID; once that is
        // empty too, it must use the literal 0.
        QGManager.setUser("10001", "player", null);
        Constant.OAID = "oaid-c";
        new AfterInitPlugin().callPlugin(activity, status);
        assertTrue(logs("ADP").contains("oaid=oaid-c"));

        Constant.OAID = "";
        new AfterInitPlugin().callPlugin(activity, status);
        assertTrue(logs("ADP").contains("oaid=0"));
    }

    @Test
    public void registerReportsToEachSdkSwitchedOn() {
        meta(ALL_ON);
        new AfterInitPlugin().callPlugin(activity, status);
        new OnRegistPlugin().callPlugin(activity, status, "10001");

        assertTrue(logs("ActionUtils").contains("onRegister"));
        assertTrue(logs("TurboAgent").contains("onRegister"));
        assertTrue(logs("ConvertReportHelper").contains("onEventRegister"));
        assertTrue(logs("BaiduAction").contains("logAction REGISTER {\"uid\":\"10001\"}"));
        assertTrue(logs("TDAnalytics").contains("track regist {\"user\":\"10001\"}"));
        assertTrue(logs("GravityEngineSDK").contains("trackRegisterEvent"));
    }

    @Test
    public void registerSkipsBytedanceWhileLimitedAndSdksSwitchedOff() {
        meta("tt_appid", "620001", "baidu_id", "bd-1");
        // While limited, ConvertReportHelper (bytedance) must stay silent, but Baidu still
        // reports. GDT, Kuaishou and ShuShu have no meta-data here, so they stay silent as well.
        PluginUtiles.setLimit(true);
        new OnRegistPlugin().callPlugin(activity, status, "10001");

        assertEquals("", logs("ConvertReportHelper"));
        assertTrue(logs("BaiduAction").contains("REGISTER"));
        assertEquals("", logs("ActionUtils") + logs("TurboAgent") + logs("TDAnalytics"));
    }

    @Test
    public void payReportsYuanOrFenToEachSdk() {
        meta(ALL_ON);
        new AfterInitPlugin().callPlugin(activity, status);
        // 6.5 is reported as 7 to ConvertReportHelper, TurboAgent, TDAnalytics and ADP, and as 650
        // to ActionUtils, Baidu, TapTap and Gravity.
        pay("order-1", "6.5");

        assertTrue(logs("ConvertReportHelper").contains("amount=7"));
        // The trailing space stops a value such as 70 from also matching.
        assertTrue(logs("TurboAgent").contains("onPay amount=7 "));
        assertTrue(logs("ActionUtils").contains("amount=650 "));
        assertTrue(logs("BaiduAction").contains("{\"purchase_money\":650}"));
        assertTrue(logs("TapTapEvent").contains("amount=650 CNY"));
        // The comma after 7 pins the JSON value to exactly 7.
        assertTrue(logs("TDAnalytics").contains("\"pay_amount\":7,"));
        assertTrue(logs("ADP").contains("amount=7 CNY"));
        assertTrue(logs("GravityEngineSDK").contains("trackPayEvent amount=650 "));
    }

    @Test
    public void payWithBadArgumentsReportsNothing() {
        meta(ALL_ON);
        // In turn: no amount argument, an empty or null order id, and a blank, non-numeric or
        // negative amount. None of these may reach any SDK.
        new OnPayPlugin().callPlugin(activity, status, null, "order-1");
        pay("", "6.5");
        pay(null, "6.5");
        pay("order-1", " ");
        pay("order-1", "abc");
        pay("order-1", "-3");
        for (String tag : new String[] {"ConvertReportHelper", "ActionUtils", "TDAnalytics", "ADP"}) {
            // The tag is the assert message, so a failure names the SDK that reported.
            assertEquals(tag, "", logs(tag));
        }
    }

    @Test
    public void dryRunReportsOnlyTheMediaGravityNames() {
        // ALL_ON plus GN_isDryRun=true, copied so that the shared array stays unchanged.
        String[] dryRun = Arrays.copyOf(ALL_ON, ALL_ON.length + 2);
        dryRun[ALL_ON.length] = "GN_isDryRun";
        dryRun[ALL_ON.length + 1] = "true";
        meta(dryRun);
        new AfterInitPlugin().callPlugin(activity, status);

        ShadowLog.clear();
        GravityEngineSDK.attributedMedia = " Tencent ";
        pay("order-1", "6.5");
        assertTrue(logs("ActionUtils").contains("amount=650 "));
        // Equal to mediaLogs, so no other media SDK reported.
        assertEquals(logs("ActionUtils"), mediaLogs());

        ShadowLog.clear();
        GravityEngineSDK.attributedMedia = "bytedance";
        pay("order-2", "6.5");
        assertTrue(logs("ConvertReportHelper").contains("amount=7"));
        assertEquals(logs("ConvertReportHelper"), mediaLogs());

        ShadowLog.clear();
        GravityEngineSDK.attributedMedia = "other";
        pay("order-3", "6.5");
        // A media that matches none of them: none of the five SDKs may report.
        assertEquals("", mediaLogs());
    }

    private static String mediaLogs() {
        // Only these five SDKs are compared; TDAnalytics, ADP and Gravity are not part of the
        // check.
        return logs("ConvertReportHelper") + logs("ActionUtils") + logs("BaiduAction") + logs("TurboAgent")
                + logs("TapTapEvent");
    }

    @Test
    public void emptyZeroAndPlaceholderValuesSwitchOff() {
        // Empty, 0 and braced placeholder values switch an SDK off. ShuShu is also off because
        // only its app id is set, without a server URL.
        meta("tt_appid", "", "gdt_userActionSetId", "0", "ks_appId", "QK{{$ks_appId}}",
                "baidu_id", "{baidu}", "shushu_appid", "ss-app", "TAP_ID", "tap-1");
        assertFalse(ThirdSdkSupportUtils.supportJuLiang(activity));
        assertFalse(ThirdSdkSupportUtils.supportGdt(activity));
        assertFalse(ThirdSdkSupportUtils.supportKuaishou(activity));
        assertFalse(ThirdSdkSupportUtils.supportBaidu(activity));
        assertFalse(ThirdSdkSupportUtils.supportShuShu(activity));
        assertTrue(ThirdSdkSupportUtils.supportTapTap(activity));
        // getMeta gives 0 both for a placeholder value and for an empty one.
        assertEquals("0", ThirdSdkSupportUtils.getMeta(activity, "ks_appId"));
        assertEquals("0", ThirdSdkSupportUtils.getMeta(activity, "tt_appid"));
        assertEquals("tap-1", ThirdSdkSupportUtils.getMeta(activity, "TAP_ID"));
    }
}
