/*
 * Sends one request to serverUrl plus a path. The no-argument form asks for this SDK id's strategy
 * by GET, and a non-null body turns the request into a JSON POST. start calls onStart on the
 * caller's thread, then runs send on a ThreadPoolManager worker. It ends with onSuccess carrying
 * the UTF-8 body, or with onFailure on any IOException.
 */
package com.dorvalor.plugin.receiver.net;

import com.dorvalor.plugin.executor.ThreadPoolManager;
import com.dorvalor.plugin.receiver.core.SdkConstants;
import com.dorvalor.plugin.receiver.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * @Description: 向 SDK 服务器发起的 HTTP 请求（在线程池中执行）；默认为策略请求 (GET)，带 body 时为 POST
 */

public class HttpRequest {
    private final String url;
    private final String body;

    public HttpRequest() {
        this(SdkConstants.PATH_STRATEGY + "?sdk_id=" + SdkConstants.sdkId, null);
    }

    public HttpRequest(String path, String body) {
        // serverUrl is read once, at construction, so changing it later does not redirect a
        // request already built.
        this.url = SdkConstants.serverUrl + path;
        this.body = body;
    }

    /**
     * onStart 后在工作线程请求，结果回调 onSuccess(响应体) 或 onFailure
     */
    public void start(final RequestCallback callback) {
        callback.onStart();
        // A delay of 0 moves the network I/O to a pool thread right away instead of blocking the
        // caller.
        ThreadPoolManager.getInstance().executeDelayed(() -> {
            String result;
            try {
                result = send();
            } catch (IOException e) {
                Logger.w("h", url + " -> " + e);
                callback.onFailure();
                return;
            }
            callback.onSuccess(result);
        }, 0);
    }

    private String send() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an IOException, so the
            // caller gets onFailure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
