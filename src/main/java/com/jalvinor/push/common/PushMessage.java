/*
 * Carries one push message for mobile apps: its PushType, a raw content string, a generic
 * Notification and a WXNotification. Instances are filled through setters, the four-argument
 * constructor or the Builder, and the nested objects are held by reference, not copied.
 */
package com.jalvinor.push.common;

/**
 * 所有手机App所使用的消息内容
 */
public class PushMessage {

    /**
     * 推送的主题类型
     */
    private PushType type;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 通知消息
     */
    private Notification notification;

    /**
     * 微信专用配置
     */
    private WXNotification wxNotification;

    public PushMessage() {
    }

    /**
     * Stores the given references as they are, including nulls; the Builder's build method calls
     * this constructor.
     */
    public PushMessage(PushType type, String content, Notification notification, WXNotification wxNotification) {
        this.type = type;
        this.content = content;
        this.notification = notification;
        this.wxNotification = wxNotification;
    }

    public PushType getType() {
        return type;
    }

    public void setType(PushType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public WXNotification getWxNotification() {
        return wxNotification;
    }

    public void setWxNotification(WXNotification wxNotification) {
        this.wxNotification = wxNotification;
    }

    @Override
    public String toString() {
        // Nested objects are printed through their own toString, so a null notification or
        // wxNotification shows as null.
        return "PushMessage{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", notification=" + notification +
                ", wxNotification=" + wxNotification +
                '}';
    }

    public static PushMessage.Builder newBuilder(){
        return new PushMessage.Builder();
    }

    /**
     * Unlike Notification.Builder, this Builder keeps the four values in its own fields and
     * creates a new PushMessage on each build call. Later Builder calls therefore do not change
     * messages already built, and any field never set stays null.
     */
    public static final class Builder {
        private PushType pushType;
        private String content;
        private Notification notification;
        private WXNotification wxNotification;

        public PushMessage.Builder pushType(PushType pushType) {
            this.pushType = pushType;
            return this;
        }

        public PushMessage.Builder content(String content) {
            this.content = content;
            return this;
        }

        public PushMessage.Builder notification(Notification notification) {
            this.notification = notification;
            return this;
        }

        public PushMessage.Builder wxNotification(WXNotification wxNotification) {
            this.wxNotification = wxNotification;
            return this;
        }

        /**
         * Two build calls with the same settings give two distinct objects that share the same
         * Notification and WXNotification references.
         */
        public PushMessage build() {
            return new PushMessage(pushType, content, notification, wxNotification);
        }
    }
}
