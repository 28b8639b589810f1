/*
 * Builds UNSUBSCRIBE frames using PushSubscribePayload, so the JSON matches subscribe except for
 * cmd 6.
 */
package com.jalvinor.push.codec;

public class PushUnsubscribeMessage extends PushMessage<PushSubscribePayload>{

    public PushUnsubscribeMessage() {}
    
    public PushUnsubscribeMessage(int messageId, String[] topics) {
        super(new PushMessageHeader(PushCommand.UNSUBSCRIBE), new PushSubscribePayload(messageId, topics));
    }
}
