/*
 * Holds the title, body and click-through URL of a push notification, filled through setters, the
 * two-argument constructor or the fluent Builder.
 */
package com.jalvinor.push.common;

/**
 * Describe: 消息体
 */
public class Notification {
    /**
     * 标题
     */
    private String title;

    /**
     * 内容body
     */
    private String body;

    /**
     * 点击之后的URL
     */
    private String clickActionUrl;

    public Notification() {
    }

    /**
     * Leaves clickActionUrl null, so it must be set afterwards if it is needed.
     */
    public Notification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getClickActionUrl() {
        return clickActionUrl;
    }

    public void setClickActionUrl(String clickActionUrl) {
        this.clickActionUrl = clickActionUrl;
    }

    @Override
    public String toString() {
        // A null field is printed as the text null inside the quotes, for example title='null'.
        return "Notification{" +
                "title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", clickActionUrl='" + clickActionUrl + '\'' +
                '}';
    }

    public static Notification.Builder newBuilder(){
        return new Notification.Builder();
    }


    /**
     * The Builder writes straight into the one Notification created with it, so build returns that
     * same instance every time. Calling a Builder method after build therefore also changes the
     * object already returned.
     */
    public static final class Builder {
        private Notification notification = new Notification();

        public Notification.Builder title(String title) {
            notification.setTitle(title);
            return this;
        }

        public Notification.Builder body(String body) {
            notification.setBody(body);
            return this;
        }

        public Notification.Builder clickActionUrl(String clickActionUrl) {
            notification.setClickActionUrl(clickActionUrl);
            return this;
        }

        public Notification build() {
            return notification;
        }
    }
}
