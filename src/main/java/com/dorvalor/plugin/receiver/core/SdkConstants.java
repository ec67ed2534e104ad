package com.dorvalor.plugin.receiver.core;

/**
 * @Description: SDK 常量与设置
 */

public final class SdkConstants {
    /**
     * SDK 标识，也是 SharedPreferences 的文件名
     */
    public static final String sdkId = "dorvalor_sdk";

    /**
     * SDK 服务器地址（设置项，默认本机；测试指向 stub 服务器）
     */
    public static String serverUrl = "http://127.0.0.1:8780";

    // 服务器接口：GET 策略，POST 事件
    public static final String PATH_STRATEGY = "/strategy";
    /**
     * HttpRequest appends these paths to serverUrl when it is constructed, so a change to
     * serverUrl affects only requests built after it.
     */
    public static final String PATH_REPORT = "/report";

    private SdkConstants() {
    }
}
