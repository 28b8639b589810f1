/*
 * UNBIND frame with no payload, so its JSON is just the cmd.
 */
package com.jalvinor.push.codec;

public class PushUnbindMessage extends PushMessage<Void> {
    
    public PushUnbindMessage() {
        super(new PushMessageHeader(PushCommand.UNBIND), null);
    }
}
