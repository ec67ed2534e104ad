/*
 * Wraps each event in a body holding the SDK id, the report kind and the event, then POSTs it to
 * the report path through HttpRequest. Callers share one lazily created instance. When no callback
 * is given, a failure is only logged, together with its kind.
 */
package com.dorvalor.plugin.receiver.report;

import com.dorvalor.plugin.receiver.core.SdkConstants;
import com.dorvalor.plugin.receiver.net.HttpRequest;
import com.dorvalor.plugin.receiver.net.RequestCallback;
import com.dorvalor.plugin.receiver.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 事件上报（单例）：POST 到 SDK 服务器，在工作线程发送
 */

public final class EventReporter {
    public static final String TAG = "r";
    private static EventReporter instance;

    private EventReporter() {
    }

    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * @param kind     上报类别
     * @param callback 结果回调，可为 null
     * @param event    事件内容
     */
    public void report(String kind, RequestCallback callback, JSONObject event) {
        JSONObject body = new JSONObject();
        try {
            body.put("sdk_id", SdkConstants.sdkId);
            body.put("kind", kind);
            body.put("event", event);
        } catch (JSONException e) {
            // A put failure is only logged: the body is still sent with whatever fields went in
            // before it.
            Logger.e(TAG, "report: " + e);
        }
        new HttpRequest(SdkConstants.PATH_REPORT, body.toString())
                .start(callback != null ? callback : new RequestCallback() {
                    @Override
                    public void onFailure() {
                        Logger.w(TAG, "report fail: " + kind);
                    }
                });
    }
}
