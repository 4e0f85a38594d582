/*
 * Holds one process-wide flag: setLimit writes it and isLimit reads it, and volatile makes each
 * write visible to other threads.
 */
package com.fenrotec.plugin.bytedance;

/**
 * 插件公共开关：isLimit 为 true 时字节上报暂停，由宿主设置。
 */
public final class PluginUtiles {

    private static volatile boolean limit = false;

    private PluginUtiles() {
    }

    public static boolean isLimit() {
        return limit;
    }

    public static void setLimit(boolean isLimit) {
        limit = isLimit;
    }
}
