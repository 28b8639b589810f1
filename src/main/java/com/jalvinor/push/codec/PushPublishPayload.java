package com.jalvinor.push.codec;

/**
 * PUBLISH payload: one topic and the content, a JSON PublishDataMessage. The receiver acks
 * messageId. Flattened beside cmd.
 */
public class PushPublishPayload {
    private int messageId;
    private String topic;
    private String content;

    public PushPublishPayload(){}

    public PushPublishPayload(int messageId, String topic) {
        this.messageId = messageId;
        this.topic = topic;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
