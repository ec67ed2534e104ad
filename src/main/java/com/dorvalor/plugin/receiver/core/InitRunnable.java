/*
 * Builds and sends the SDK start event, type 1 with the host app's package name, reported under
 * kind "1". It reads manager.context, so that must be set before run is called.
 */
package com.dorvalor.plugin.receiver.core;

import com.dorvalor.plugin.receiver.report.EventReporter;
import com.dorvalor.plugin.receiver.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: SDK 启动时的异步初始化：向服务器上报 SDK 启动
 */

public class InitRunnable implements Runnable {
    private final DorvalorManager manager;

    public InitRunnable(DorvalorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        JSONObject event = new JSONObject();
        try {
            // type 1：SDK 启动
            event.put("type", 1);
            event.put("package", manager.context.getPackageName());
        } catch (JSONException e) {
            Logger.e(EventReporter.TAG, "init event: " + e);
        }
        EventReporter.getInstance().report("1", null, event);
    }
}
