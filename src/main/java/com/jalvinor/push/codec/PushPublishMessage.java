/*
 * Builds PUBLISH frames from a message id and one topic; the empty constructor is for decoding.
 */
package com.jalvinor.push.codec;

public class PushPublishMessage extends PushMessage<PushPublishPayload>{

    public PushPublishMessage(){}
    
    public PushPublishMessage(int messageId, String topic) {
        super(new PushMessageHeader(PushCommand.PUBLISH), new PushPublishPayload(messageId, topic));
    }
}
