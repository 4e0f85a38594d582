/*
 * Starts the third-party analytics and ad-attribution SDKs that the host activity's metadata
 * enables. callPlugin checks each SDK through ThirdSdkSupportUtils and sets them up in a fixed
 * order: ShuShu, then JuLiang or Gravity, then GDT, Kuaishou, Baidu and ADP. When JuLiang is
 * enabled, Gravity setup is deferred into JuLiang's init-success or init-failure callback instead
 * of running directly. The static Gravity instance is shared between the direct path and those
 * callbacks, and it keeps Gravity from being started twice.
 */
package com.fenrotec.plugin.bytedance;

import android.app.Activity;
import android.util.Log;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.thinkingdata.analytics.TDAnalytics;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.fenrotec.QGManager;
import com.fenrotec.adp.ADP;
import com.fenrotec.constant.Constant;
import com.fenrotec.plugin.IPlugin;
import com.fenrotec.plugin.PluginStatus;
import com.fenrotec.utils.TtLoggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AfterInitPlugin implements IPlugin {
    /**
     * Static, so it outlives this plugin object. It is non-null once setupAndStart has returned,
     * and from then on initGravity returns early, so a second callPlugin cannot start Gravity
     * again.
     */
    public static GravityEngineSDK gravityEngineSDKInstance;
    @Override
    public void callPlugin(Object... params) {
        Log.d("com.quickgame.plugin", "call AfterInitPlugin");
        // params must hold an Activity at index 0 and a PluginStatus at index 1. A shorter array
        // or other types throw here, before any SDK starts.
        Activity activity = (Activity) params[0];
        Log.d("com.quickgame.plugin", "call AfterInitPlugin, activity = " + activity);
        PluginStatus pluginStatus = (PluginStatus)params[1];
        boolean supportJuLiang = ThirdSdkSupportUtils.supportJuLiang(activity);
        boolean supportGravity = ThirdSdkSupportUtils.supportGravity(activity);
        // ShuShu starts first, so its ids are ready when Gravity's initialize callback reads them.
        if (ThirdSdkSupportUtils.supportShuShu(activity)) {
            TDAnalytics.init(activity, ThirdSdkSupportUtils.getMeta(activity, "shushu_appid"), ThirdSdkSupportUtils.getMeta(activity, "shushu_serverUrl"));
            TDAnalytics.enableAutoTrack(63);
        }
        // With JuLiang on, Gravity is started only from BDConvert's lifecycle callback. Without
        // JuLiang it starts right away, and with neither enabled it is skipped.
        if (supportJuLiang) {
            initJuLiang(activity, supportGravity);
        } else if (supportGravity) {
            initGravity(activity);
        }
        if (ThirdSdkSupportUtils.supportGdt(activity)) {
            GDTAction.init(activity, ThirdSdkSupportUtils.getMeta(activity, "gdt_userActionSetId"),
                    ThirdSdkSupportUtils.getMeta(activity, "gdt_appSecretKey"),
                    ChannelType.CHANNEL_TENCENT,
                    Constant.CHANNEL_ID);
        }
        if (ThirdSdkSupportUtils.supportKuaishou(activity)) {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity)
                    .setAppId(ThirdSdkSupportUtils.getMeta(activity, "ks_appId"))
                    .setAppName(ThirdSdkSupportUtils.getMeta(activity, "ks_appName")) // app的名称
                    .setAppChannel(ThirdSdkSupportUtils.getMeta(activity, "ks_channel")) // app的渠道号
                    .setEnableDebug(true)
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            // Reads QGManager's oaid on every call rather than a value captured at
                            // init, so a value QGManager obtains later is returned on later calls.
                            return QGManager.getOaid();
                        }
                    })
                    .build());
            TurboAgent.onAppActive();
        }
        if (ThirdSdkSupportUtils.supportBaidu(activity)) {
            BaiduAction.setPrivacyStatus(1);
            BaiduAction.setOaid(Constant.OAID);
            BaiduAction.enableMarketReferrer(true);
        }
        if (ThirdSdkSupportUtils.supportAdp(activity)) {
            initAdp(activity);
        }
    }

    /**
     * Initialises ADP with the AD_APP_ID metadata and the best oaid available, then reports
     * activation with three empty strings. Any exception is logged and swallowed, so callPlugin
     * still returns normally.
     */
    private void initAdp(Activity activity){
        try{
            String appId = ThirdSdkSupportUtils.getMeta(activity, "AD_APP_ID");
            String oaid = QGManager.getOaid();
            // Falls back from QGManager's oaid to Constant.OAID, then to "0". For example,
            // QGManager returning "" with Constant.OAID null ends with "0", so ADP never receives
            // null or empty.
            if (oaid==null || oaid.isEmpty()){
                oaid = Constant.OAID;
            }
            if (oaid==null || oaid.isEmpty()){
                oaid = "0";
            }
            ADP.getInstance().init(activity, appId, oaid);
            ADP.getInstance().active("","","");
        }catch (Exception ex){
            Log.e("com.quickgame.plugin", "initAdp ex", ex);
        }
    }

    /**
     * Configures BDConvert with logging, play sessions and the automatic launch event, and
     * attaches a callback that forwards each outcome to TtLoggerUtil as a map keyed by "callback".
     * It then starts BDConvert. When initGravityAfterCallback is true, both the success and the
     * failure callbacks start Gravity, so a JuLiang failure does not block it.
     */
    private void initJuLiang(Activity activity, boolean initGravityAfterCallback) {
        BDConvertConfig config = new BDConvertConfig();
        config.setEnableLog(true);
        config.setLifecycleCallback(new BDConvertLifecycleCallback() {
            @Override
            public void onInitSuccess() {
                Log.d("com.quickgame.plugin", "call tt onInitSuccess");
                HashMap<String, String> props = new HashMap<>();
                props.put("callback", "onInitSuccess");
                TtLoggerUtil.log(activity, props);
                if (initGravityAfterCallback){
                    Log.d("com.quickgame.plugin", "\u5de8\u91cf\u521d\u59cb\u5316\u6210\u529f\uff0c\u5f00\u59cb\u521d\u59cb\u5316\u5f15\u529b");
                    initGravity(activity);
                }
            }
            @Override
            public void onInitFailure(int errorCode, Throwable throwable) {
                Log.d("com.quickgame.plugin", "call tt onInitFailure " + errorCode);
                HashMap<String, String> props = new HashMap<>();
                props.put("callback", "onInitFailure");
                props.put("code", String.valueOf(errorCode));
                TtLoggerUtil.log(activity, props);
                if (initGravityAfterCallback){
                    Log.d("com.quickgame.plugin", "\u5de8\u91cf\u521d\u59cb\u5316\u5931\u8d25\uff0c\u4ecd\u5c1d\u8bd5\u521d\u59cb\u5316\u5f15\u529b");
                    initGravity(activity);
                }

            }
            @Override
            public void onEventSendSuccess(String eventType, String jsonB64) {
                Log.d("com.quickgame.plugin", "call tt onEventSendSuccess " + eventType);
                HashMap<String, String> props = new HashMap<>();
                props.put("callback", "onEventSendSuccess");
                props.put("event", eventType);
                props.put("detail", jsonB64);
                TtLoggerUtil.log(activity, props);
            }
            @Override
            public void onEventSendFailure(String eventType, int errorCode, String jsonB64, Throwable throwable) {
                Log.d("com.quickgame.plugin", "call tt onEventSendFailure " + eventType + "   code: " + errorCode);
                HashMap<String, String> props = new HashMap<>();
                props.put("callback", "onEventSendFailure");
                props.put("event", eventType);
                props.put("code", String.valueOf(errorCode));
                props.put("detail", jsonB64);
                TtLoggerUtil.log(activity, props);
            }
            @Override
            public void onOtherError(int sdkNo, Throwable e) {
                Log.d("com.quickgame.plugin", "call tt onOtherError " + sdkNo);
                HashMap<String, String> props = new HashMap<>();
                props.put("callback", "onOtherError");
                props.put("code", String.valueOf(sdkNo));
                // Only the message is recorded. String.valueOf turns a null message into the text
                // "null" rather than dropping the key.
                if (e!=null){
                    props.put("error", String.valueOf(e.getMessage()));
                }
                TtLoggerUtil.log(activity, props);
            }
        });
        config.setPlaySessionEnable(true);
        config.setAutoSendLaunchEvent(true);
        Log.d("com.quickgame.plugin", "call tt BDConvert.INSTANCE.init");
        BDConvert.INSTANCE.init(activity, config, activity);

    }

    /**
     * Does nothing for a null activity or once an instance exists. The mode follows GN_isDebug:
     * "TRUE" or "true" gives DEBUG, and any other value, including a missing one, gives NORMAL,
     * because equalsIgnoreCase(null) is false.
     */
    private void initGravity(Activity activity) {
        if (activity == null || gravityEngineSDKInstance != null) {
            return;
        }
        try{
            String debug = ThirdSdkSupportUtils.getMeta(activity, "GN_isDebug");
            GEConfig config = GEConfig.getInstance(activity, ThirdSdkSupportUtils.getMeta(activity, "access_token"));
            config.setMode("true".equalsIgnoreCase(debug) ? GEConfig.ModeEnum.DEBUG : GEConfig.ModeEnum.NORMAL);
            // From this assignment on, initGravity returns early, even if a later step in this try
            // block throws. The onSuccess callback below reads this field.
            gravityEngineSDKInstance = GravityEngineSDK.setupAndStart(config);

            List<GravityEngineSDK.AutoTrackEventType> autoTrackEventTypes = new ArrayList<>();
            autoTrackEventTypes.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
            autoTrackEventTypes.add(GravityEngineSDK.AutoTrackEventType.APP_END);
            autoTrackEventTypes.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
            autoTrackEventTypes.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
            autoTrackEventTypes.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);
            gravityEngineSDKInstance.enableAutoTrack(autoTrackEventTypes);
            // The access_token metadata is read again for initialize. The final argument is true
            // only when the "sync" metadata equals "true", ignoring case.
            gravityEngineSDKInstance.initialize(ThirdSdkSupportUtils.getMeta(activity, "access_token"), "", "", Constant.CHANNEL_ID, new InitializeCallback() {
                        @Override
                        public void onFailed(String message, JSONObject data) {
                            Log.d("com.quickgame.plugin", "initialize failed " + message + "\t" + data);
                        }

                        @Override
                        public void onSuccess(JSONObject response, JSONObject data) {
                            Log.d("com.quickgame.plugin", "initialize onSuccess " + response + "\t" + data);
                            // TDAnalytics.init has already run in callPlugin, before Gravity starts.
                            if (ThirdSdkSupportUtils.supportShuShu(activity)) {
                                // Passes ShuShu's account and distinct ids to Gravity's
                                // bindTAThirdPlatform. This runs only after a successful
                                // initialize.
                                String accountId = TDAnalytics.getAccountId();
                                String distinctId = TDAnalytics.getDistinctId();
                                gravityEngineSDKInstance.bindTAThirdPlatform(accountId, distinctId);
                            }
                        }
                    },
                    "true".equalsIgnoreCase(ThirdSdkSupportUtils.getMeta(activity, "sync")));
        } catch (Exception ex){
            // Exceptions during setup are logged and swallowed, so callPlugin or the JuLiang
            // callback that called this carries on.
            Log.e("com.quickgame.plugin", "initGravity ex", ex);
        }
    }
}
