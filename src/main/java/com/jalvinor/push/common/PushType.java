/*
 * Lists the kinds of content a push carries: Message, Notification or All.
 */
package com.jalvinor.push.common;

/**
 * Describe: 推送内容的类型
 */
public enum PushType {
    Message,
    Notification,
    All
}
