/*
 * Reports a completed payment to the ad attribution and analytics SDKs whose meta keys are set.
 * callPlugin checks the argument array and works out a rounded yuan amount and a fen amount from
 * the amount text. It then either calls each media reporter directly or, when gravity dry-run is
 * on, leaves media delivery to the gravity dry-run callback, which sends each media name to the
 * same reporters. ShuShu, ADP and gravity tracking run in both modes. Each media reporter checks
 * its own switch and catches its own exceptions, so one failing media call does not stop the later
 * ones.
 */
package com.fenrotec.plugin.bytedance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.gravity.android.DryRunEventCallback;
import cn.gravity.android.GravityEngineSDK;
import cn.thinkingdata.analytics.TDAnalytics;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.fenrotec.QGManager;
import com.fenrotec.adp.ADP;
import com.fenrotec.entity.QGOrderInfo;
import com.fenrotec.plugin.IPlugin;
import com.fenrotec.utils.TtLoggerUtil;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付成功上报（字节 / 广点通 / 百度 / 快手 / TapTap / ADP / 数数 / 引力），由各 meta 配置控制开关。
 */
public class OnPayPlugin implements IPlugin {

    /**
     * Set on every call and read again later by the dry-run callback, so a callback that fires
     * after another payment reports with the newest activity.
     */
    public Activity mActivity = null;

    @Override
    public void callPlugin(Object... objects) {
        Log.d("com.quickgame.plugin", "call tt OnPayPlugin");
        try {
            // Expects objects[0] as the activity, objects[2] as the order info, objects[3] as the
            // order id and objects[4] as the amount text; objects[1] is not read. Fewer than five
            // arguments ends the call after a log.
            if (objects == null || objects.length < 5) {
                Log.e("com.quickgame.plugin", "OnPayPlugin args invalid");
                return;
            }
            // A non-Activity first argument throws ClassCastException, which the outer catch logs,
            // ending the call.
            mActivity = (Activity) objects[0];
            // Any other type gives null, which only changes the dry-run amount below.
            final QGOrderInfo payInfo = objects[2] instanceof QGOrderInfo ? (QGOrderInfo) objects[2] : null;
            final String sdkOrderID = objects[3] != null ? String.valueOf(objects[3]) : "";
            final String amountText = objects[4] != null ? String.valueOf(objects[4]) : "";
            final int money = parseAmountYuan(amountText);
            // parseAmountYuan returns -1 for empty or unparsable text, and negative text such as
            // "-3" is rejected too. "0" or "0.4" still pass with money 0.
            if (money < 0 || TextUtils.isEmpty(sdkOrderID)) {
                Log.e("com.quickgame.plugin", "OnPayPlugin amount/order invalid amount=" + amountText + " order=" + sdkOrderID);
                return;
            }
            // Fen for the media that take cents, from the unrounded amount, e.g. "6.5" gives 650.
            int moneyFen = (int) Math.round(Double.parseDouble(amountText.trim()) * 100);

            // All three must hold, so with GN_isDryRun set to "true" but no gravity instance, the
            // media are still called directly.
            final boolean gravityDryRun = ThirdSdkSupportUtils.supportGravity(mActivity)
                    && ThirdSdkSupportUtils.isGravityDryRun(mActivity)
                    && AfterInitPlugin.gravityEngineSDKInstance != null;

            if (!gravityDryRun) {
                // 正式模式：SDK 直传各媒体
                reportJuLiangPay(mActivity, sdkOrderID, money);
                reportGdtPay(mActivity, sdkOrderID, moneyFen);
                reportBaiduPay(mActivity, moneyFen);
                reportKuaishouPay(mActivity, money);
                reportTapTapPay(mActivity, sdkOrderID, moneyFen);
            } else {
                // 引力演练：不在此直接调用媒体，由 dryRun 回调中下发
                Log.d("com.quickgame.plugin", "引力演练模式开启，媒体付费经 dryRun 回调投递");
            }

            // ShuShu gets the rounded yuan amount, and the order id also fills the payment name
            // and number.
            if (ThirdSdkSupportUtils.supportShuShu(mActivity)) {
                JSONObject shuShuJson = new JSONObject();
                shuShuJson.put("order_id", sdkOrderID);
                shuShuJson.put("pay_amount", money);
                shuShuJson.put("currency_type", "CNY");
                shuShuJson.put("payment_name", sdkOrderID);
                shuShuJson.put("payment_num", sdkOrderID);
                TDAnalytics.track("payment", shuShuJson);
            }

            // reportAdpPay does not check an ADP switch itself, so this check is its only gate.
            if (ThirdSdkSupportUtils.supportAdp(mActivity)) {
                reportAdpPay(mActivity, sdkOrderID, money);
            }

            // The fen pay event goes to gravity whenever it is enabled, in either mode. The
            // returned trace id is only used for the dry run.
            if (ThirdSdkSupportUtils.supportGravity(mActivity) && AfterInitPlugin.gravityEngineSDKInstance != null) {
                String dryRunTraceId = AfterInitPlugin.gravityEngineSDKInstance.trackPayEvent(
                        moneyFen, "CNY", sdkOrderID, sdkOrderID, "quickgame");
                // A dry run needs a non-empty trace id; without one only an error is logged.
                if (gravityDryRun && !TextUtils.isEmpty(dryRunTraceId)) {
                    JSONObject dryRunData = new JSONObject();
                    dryRunData.put("orderId", sdkOrderID);
                    // The order's own amount string is preferred to the amount argument, so a
                    // fractional amount reaches gravity unrounded.
                    dryRunData.put("pay_amount",
                            payInfo != null && payInfo.getAmount() != null ? payInfo.getAmount() : amountText);
                    dryRunData.put("currency_type", "CNY");
                    // The callback may fire after callPlugin returns, so it uses the final
                    // captured order id and reads mActivity at that time.
                    AfterInitPlugin.gravityEngineSDKInstance.dryRunEventWithCallback(dryRunTraceId, dryRunData,
                            new DryRunEventCallback() {
                                @Override
                                public void onFailed(String traceId) {
                                    Log.e("com.quickgame.plugin", "dryRun onFailed: " + traceId);
                                }

                                @Override
                                public void onEmpty(GravityEngineSDK.GEDryRunEventEmptyType emptyType) {
                                    Log.d("com.quickgame.plugin", "dryRun onEmpty: " + emptyType);
                                }

                                @Override
                                public void onTrackPay(String mediaName, int payAmount, String traceId, JSONObject data) {
                                    Log.d("com.quickgame.plugin", "dryRun onTrackPay media=" + mediaName
                                            + " payAmount(fen)=" + payAmount + " traceId=" + traceId);
                                    // mActivity is checked here because it is read when the
                                    // callback fires, not when the dry run is started.
                                    if (TextUtils.isEmpty(mediaName) || mActivity == null) {
                                        return;
                                    }
                                    // Media names are matched after trimming and lower-casing, so
                                    // " ByteDance " selects the bytedance branch.
                                    String media = mediaName.trim().toLowerCase();
                                    // Gravity passes fen; bytedance and Kuaishou take yuan, rounded
                                    // as in direct mode, so 650 fen becomes 7, while Tencent, Baidu
                                    // and TapTap get the fen value unchanged.
                                    int payYuan = Math.round(payAmount / 100f);
                                    if ("bytedance".equals(media)) {
                                        reportJuLiangPay(mActivity, sdkOrderID, payYuan);
                                    } else if ("tencent".equals(media)) {
                                        reportGdtPay(mActivity, sdkOrderID, payAmount);
                                    } else if ("baidu".equals(media)) {
                                        reportBaiduPay(mActivity, payAmount);
                                    } else if ("kuaishou".equals(media)) {
                                        reportKuaishouPay(mActivity, payYuan);
                                    } else if ("taptap".equals(media)) {
                                        reportTapTapPay(mActivity, sdkOrderID, payAmount);
                                    } else {
                                        Log.w("com.quickgame.plugin", "dryRun unknown media: " + mediaName);
                                    }
                                }

                                @Override
                                public void onTrackKeyActive(String mediaName, String traceId, JSONObject data) {
                                    // 关键激活，暂不处理
                                }
                            });
                } else if (gravityDryRun) {
                    Log.e("com.quickgame.plugin", "dryRun skipped: empty traceId");
                }
            }
        } catch (Exception e) {
            // Catches failures from the casts, JSON puts, ShuShu and gravity calls, any of which
            // skips the remaining steps. The media reporters catch their own failures.
            Log.d("com.quickgame.plugin", "post pay  result ex");
            e.printStackTrace();
        }
    }

    /**
     * Rounds half up with Math.round: "6.5" gives 7, "6.49" gives 6, and empty or unparsable text
     * gives -1.
     */
    private static int parseAmountYuan(String amountText) {
        if (TextUtils.isEmpty(amountText)) {
            return -1;
        }
        try {
            return (int) Math.round(Double.parseDouble(amountText.trim()));
        } catch (Exception e) {
            return -1;
        }
    }

    private static void reportJuLiangPay(Activity activity, String sdkOrderID, int money) {
        // Also skipped whenever PluginUtiles.isLimit() returns true.
        if (activity == null || !ThirdSdkSupportUtils.supportJuLiang(activity) || PluginUtiles.isLimit()) {
            return;
        }
        try {
            HashMap<String, String> props = new HashMap<>();
            props.put("event", "onEventPurchase");
            props.put("uid", QGManager.getUID());
            props.put("orderId", sdkOrderID);
            props.put("amount", String.valueOf(money));
            // The event is logged through TtLoggerUtil before it is reported.
            TtLoggerUtil.log(activity, props);
            // The order id fills every string id field. Quantity is 1, currency "¥", success true,
            // and the amount is in yuan.
            ConvertReportHelper.onEventPurchase(sdkOrderID, sdkOrderID, sdkOrderID, 1,
                    sdkOrderID, "¥", true, money);
        } catch (Exception e) {
            Log.e("com.quickgame.plugin", "reportJuLiangPay ex", e);
        }
    }

    private static void reportGdtPay(Activity activity, String sdkOrderID, int moneyFen) {
        if (activity == null || !ThirdSdkSupportUtils.supportGdt(activity)) {
            return;
        }
        try {
            // Same pattern as bytedance, but with currency "CNY" and the amount in fen.
            ActionUtils.onPurchase(sdkOrderID, sdkOrderID, sdkOrderID, 1, sdkOrderID,
                    "CNY", moneyFen, true);
        } catch (Exception e) {
            Log.e("com.quickgame.plugin", "reportGdtPay ex", e);
        }
    }

    private static void reportBaiduPay(Activity activity, int moneyFen) {
        if (activity == null || !ThirdSdkSupportUtils.supportBaidu(activity)) {
            return;
        }
        try {
            JSONObject purchaseActionField = new JSONObject();
            // Only the fen amount is sent; the order id is not.
            purchaseActionField.put("purchase_money", moneyFen);
            BaiduAction.logAction("PURCHASE", purchaseActionField);
        } catch (Exception e) {
            Log.e("com.quickgame.plugin", "reportBaiduPay ex", e);
        }
    }

    private static void reportKuaishouPay(Activity activity, int money) {
        if (activity == null || !ThirdSdkSupportUtils.supportKuaishou(activity)) {
            return;
        }
        try {
            // Only the yuan amount is passed.
            TurboAgent.onPay(money);
        } catch (Exception e) {
            Log.e("com.quickgame.plugin", "reportKuaishouPay ex", e);
        }
    }

    private static void reportTapTapPay(Activity activity, String sdkOrderID, int moneyFen) {
        if (activity == null || !ThirdSdkSupportUtils.supportTapTap(activity)) {
            return;
        }
        try {
            // The order id is used as both ids, with the fen amount, "CNY" and an empty JSON
            // object.
            TapTapPurchasedEvent purchasedEvent = new TapTapPurchasedEvent(
                    sdkOrderID, sdkOrderID, moneyFen, "CNY", "quickgame", new JSONObject());
            TapTapEvent.logPurchasedEvent(purchasedEvent);
        } catch (Exception e) {
            Log.e("com.quickgame.plugin", "reportTapTapPay ex", e);
        }
    }

    private static void reportAdpPay(Activity activity, String sdkOrderID, int money) {
        // There is no switch check here, so callers decide whether ADP is enabled.
        if (activity == null || TextUtils.isEmpty(sdkOrderID)) {
            return;
        }
        try {
            String uid = QGManager.getUID();
            String roleID = QGManager.getUserName();
            ADP.getInstance().pay(
                    uid == null ? "" : uid,
                    roleID == null ? "" : roleID,
                    sdkOrderID,
                    sdkOrderID,
                    sdkOrderID,
                    sdkOrderID,
                    money,
                    "CNY");
        } catch (Exception e) {
            Log.e("com.quickgame.plugin", "reportAdpPay ex", e);
        }
    }
}
