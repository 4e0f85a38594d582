/*
 * Reports a completed registration to each configured ad and analytics SDK, each guarded by its
 * ThirdSdkSupportUtils switch. The calls run in order inside one try, so an exception from one
 * skips all that follow.
 */
package com.fenrotec.plugin.bytedance;

import android.app.Activity;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.fenrotec.QGManager;
import com.fenrotec.constant.Constant;
import com.fenrotec.plugin.IPlugin;
import com.fenrotec.plugin.PluginStatus;
import com.fenrotec.utils.TtLoggerUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册成功上报（字节 / 广点通 / 百度 / 快手 / 数数 / 引力），由各 meta 配置控制开关。
 */
public class OnRegistPlugin implements IPlugin {

    @Override
    public void callPlugin(Object... objects) {
        Log.d("com.quickgame.plugin", "call tt RegistPlugin");
        // These casts run before the try, so a short array or a mistyped argument throws to the
        // caller instead of reaching the catch below.
        PluginStatus pluginStatus = (PluginStatus) objects[1];
        Activity activity = (Activity) objects[0];
        String uid = (String) objects[2];
        try {
            JSONObject json = new JSONObject();
            // The uid argument only reaches Baidu through this payload; bytedance and ShuShu read
            // QGManager.getUID() instead.
            json.put("uid", uid);

            if (ThirdSdkSupportUtils.supportGdt(activity)) {
                ActionUtils.onRegister("quickgame", true);
            }
            if (ThirdSdkSupportUtils.supportKuaishou(activity)) {
                TurboAgent.onRegister();
            }

            // Bytedance is also skipped whenever PluginUtiles.isLimit() returns true. Otherwise
            // the event is logged, then reported with the channel id constant.
            if (ThirdSdkSupportUtils.supportJuLiang(activity) && !PluginUtiles.isLimit()) {
                HashMap<String, String> props = new HashMap<>();
                props.put("event", "onEventRegister");
                props.put("uid", QGManager.getUID());
                TtLoggerUtil.log(activity, props);
                ConvertReportHelper.onEventRegister(Constant.CHANNEL_ID, true);
            }

            if (ThirdSdkSupportUtils.supportBaidu(activity)) {
                BaiduAction.logAction("REGISTER", json);
            }

            if (ThirdSdkSupportUtils.supportShuShu(activity)) {
                JSONObject shuShuJson = new JSONObject();
                shuShuJson.put("user", QGManager.getUID());
                TDAnalytics.track("regist", shuShuJson);
            }

            // While the shared gravity instance is null, the register event is skipped even when
            // gravity is configured.
            if (ThirdSdkSupportUtils.supportGravity(activity) && AfterInitPlugin.gravityEngineSDKInstance != null) {
                AfterInitPlugin.gravityEngineSDKInstance.trackRegisterEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("quickgame", "OnRegistPlugin ex");
        }
    }
}
