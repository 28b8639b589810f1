/*
 * Builds SUBSCRIBE frames holding a message id and an array of topics; the empty constructor is
 * for decoding.
 */
package com.jalvinor.push.codec;

public class PushSubscribeMessage extends PushMessage<PushSubscribePayload>{

    public PushSubscribeMessage(){}
    
    public PushSubscribeMessage(int messageId, String[] topics) {
        super(new PushMessageHeader(PushCommand.SUBSCRIBE), new PushSubscribePayload(messageId, topics));
    }
}
