/*
 * Plain bean for a subscribe or unsubscribe frame, filled either by its setters or by the
 * two-argument constructor.
 */
package com.jalvinor.push.codec;

/**
 * SUBSCRIBE and UNSUBSCRIBE payload. The ack echoes messageId. Flattened beside cmd.
 */
public class PushSubscribePayload {
    private int messageId;
    /**
     * The array reference is stored and returned as given, never copied, and stays null until it
     * is set.
     */
    private String[] topics;

    public PushSubscribePayload(){}

    public PushSubscribePayload(int messageId, String[] topics) {
        this.messageId = messageId;
        this.topics = topics;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String[] getTopics() {
        return topics;
    }

    public void setTopics(String[] topics) {
        this.topics = topics;
    }
}
