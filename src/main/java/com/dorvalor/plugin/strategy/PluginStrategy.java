/*
 * Holds a strategy the server sends as JSON; parse maps setting_id, valid_period and updateTime
 * onto the fields and turns any error into null.
 */
package com.dorvalor.plugin.strategy;

import org.json.JSONObject;

/**
 * @Description: 插件策略（服务器下发的 JSON）
 */

public class PluginStrategy {
    /**
     * 有效期（毫秒）
     */
    public long validPeriod;
    /**
     * 更新时间（毫秒时间戳，获取时本地写入）
     */
    public long updateTime;
    public String settingId;

    /**
     * 解析服务器的策略 JSON；不是 JSON 或没有 setting_id 时返回 null
     */
    public static PluginStrategy parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("setting_id")) {
                return null;
            }
            PluginStrategy strategy = new PluginStrategy();
            strategy.settingId = object.getString("setting_id");
            // optLong gives 0 when a key is missing or not a number, e.g. {"setting_id":"s1"}
            // yields validPeriod 0 and updateTime 0.
            strategy.validPeriod = object.optLong("valid_period");
            strategy.updateTime = object.optLong("updateTime");
            return strategy;
        } catch (Exception e) {
            return null;
        }
    }
}
