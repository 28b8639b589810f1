/*
 * Callback for one asynchronous client operation; cause is null on success.
 */
package com.jalvinor.push.client;

/**
 * @desc 推送操作完成的回调
 *
 */
public interface PushHandleListener {

    void onComplete(Throwable cause);
}
