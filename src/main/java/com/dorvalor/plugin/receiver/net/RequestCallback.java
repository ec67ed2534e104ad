/*
 * HttpRequest.start calls onStart on the caller's thread, then onSuccess or onFailure from a pool
 * thread; subclasses override only what they need.
 */
package com.dorvalor.plugin.receiver.net;

/**
 * @Description: 网络请求回调（默认什么都不做，按需覆盖）
 */

public abstract class RequestCallback {
    /**
     * 请求开始（调用者线程）
     */
    public void onStart() {
    }

    /**
     * 请求成功，obj 为响应体
     */
    public void onSuccess(Object obj) {
    }

    public void onCancel() {
    }

    /**
     * 请求失败（网络错误或非 200 响应）
     */
    public void onFailure() {
    }
}
