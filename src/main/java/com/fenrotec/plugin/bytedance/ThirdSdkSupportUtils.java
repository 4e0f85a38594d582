/*
 * Decides which third-party SDKs take part in reporting by reading meta keys. Every lookup goes
 * through meta, which tries QGConfig first, then QGSdkUtils, and falls back to "0". A switch is on
 * only when the value found passes isValidMeta. Nothing is cached, so each support check reads
 * meta again.
 */
package com.fenrotec.plugin.bytedance;

import android.content.Context;
import android.text.TextUtils;

import com.fenrotec.QGConfig;
import com.fenrotec.utils.QGSdkUtils;

/**
 * 三方 SDK 是否参与上报：读取 {@link com.fenrotec.QGConfig} meta 判断开关。
 */
public final class ThirdSdkSupportUtils {

    /** 引力 dryRun 开关 meta，true 时媒体付费走引力 dryRun */
    public static final String META_GRAVITY_DRY_RUN = "GN_isDryRun";

    private ThirdSdkSupportUtils() {
    }

    /**
     * 空值、"0" 或未替换的占位符一律视为关闭上报。
     */
    private static boolean isValidMeta(String value) {
        // "123" is valid, while null, "", "0" and any value containing "{" are not; that includes
        // values starting with QK{{$.
        return !TextUtils.isEmpty(value)
                && !"0".equals(value)
                && !value.contains("{")
                && !value.startsWith("QK{{$");
    }

    /**
     * 读取 meta：优先 QGConfig.getMetaData（首选），再 QGSdkUtils.getMetaData（回退）。
     */
    private static String meta(Context context, String key) {
        // A null context gives "0", so every support check then returns false.
        if (context == null) {
            return "0";
        }
        try {
            // Throwable is caught, so a failing or invalid first source falls through to the
            // second.
            String primary = QGConfig.getMetaData(context, key);
            if (isValidMeta(primary)) {
                return primary;
            }
        } catch (Throwable ignored) {
        }
        try {
            String fallback = QGSdkUtils.getMetaData(context, key);
            if (isValidMeta(fallback)) {
                return fallback;
            }
        } catch (Throwable ignored) {
        }
        // Invalid values all collapse to "0", so the result is never null.
        return "0";
    }

    private static boolean enabled(Context context, String metaKey) {
        // meta returns only a valid value or "0", so this is true exactly when one of the two
        // sources gave a valid value.
        return isValidMeta(meta(context, metaKey));
    }

    /** 字节巨量：tt_appid */
    public static boolean supportJuLiang(Context context) {
        return enabled(context, "tt_appid");
    }

    /** 广点通：gdt_userActionSetId */
    public static boolean supportGdt(Context context) {
        return enabled(context, "gdt_userActionSetId");
    }

    /** 快手：ks_appId，排除未映射的 QK{{$ks_a 占位 */
    public static boolean supportKuaishou(Context context) {
        String value = meta(context, "ks_appId");
        // Besides the general check, the value must not begin with "QK{{$ks_a".
        return isValidMeta(value) && !value.startsWith("QK{{$ks_a");
    }

    /** 数数：shushu_appid + shushu_serverUrl */
    public static boolean supportShuShu(Context context) {
        // Both keys must be valid; one alone leaves ShuShu off.
        return enabled(context, "shushu_appid") && enabled(context, "shushu_serverUrl");
    }

    /** 百度：baidu_id */
    public static boolean supportBaidu(Context context) {
        return enabled(context, "baidu_id");
    }

    /** 引力：access_token */
    public static boolean supportGravity(Context context) {
        return enabled(context, "access_token");
    }

    /** TapTap：TAP_ID */
    public static boolean supportTapTap(Context context) {
        return enabled(context, "TAP_ID");
    }

    /** ADP：AD_APP_ID */
    public static boolean supportAdp(Context context) {
        return enabled(context, "AD_APP_ID");
    }

    /**
     * 引力 dryRun 开关：GN_isDryRun = "true" 时启用 dryRun 演练。
     * 启用后 onPay 的媒体付费归因走 onTrackPay 回调再投递媒体。
     */
    public static boolean isGravityDryRun(Context context) {
        // Matched case-insensitively, so "TRUE" enables dry-run, while "1", "yes" or a missing key
        // (read as "0") do not.
        return "true".equalsIgnoreCase(meta(context, META_GRAVITY_DRY_RUN));
    }

    /** 读取 meta，无效时返回 "0" */
    public static String getMeta(Context context, String key) {
        // Returns a valid value or "0", never null.
        return meta(context, key);
    }
}
