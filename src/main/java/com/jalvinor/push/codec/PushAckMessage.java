/*
 * Builds acknowledgement frames, each with an ACK header and a PushAckPayload naming the answered
 * command, a result code and an optional message id. The createOK factories fix the code to
 * CODE_OK, the createError factories pass the caller's code through, and the empty constructor
 * leaves everything null for Jackson to fill.
 */
package com.jalvinor.push.codec;

public class PushAckMessage extends PushMessage<PushAckPayload> {
    
    public static PushAckMessage createOK(PushCommand ack) {
        return new PushAckMessage(ack, PushAckPayload.CODE_OK);
    }
    
    public static PushAckMessage createOK(PushCommand ack, int messageId) {
        return new PushAckMessage(ack, PushAckPayload.CODE_OK, messageId);
    }
    
    public static PushAckMessage createError(PushCommand ack, int code) {
        return new PushAckMessage(ack, code);
    }
    
    public static PushAckMessage createError(PushCommand ack, int code, int messageId) {
        return new PushAckMessage(ack, code, messageId);
    }
    
    public PushAckMessage(){}
    
    /**
     * With no message id given, the payload stores MESSAGE_ID_NONE, so the JSON still carries
     * messageId 0.
     */
    public PushAckMessage(PushCommand ack, int code) {
        super(new PushMessageHeader(PushCommand.ACK), new PushAckPayload(ack, code));
    }
    
    public PushAckMessage(PushCommand ack, int code, int messageId) {
        super(new PushMessageHeader(PushCommand.ACK), new PushAckPayload(ack, code, messageId));
    }
}
