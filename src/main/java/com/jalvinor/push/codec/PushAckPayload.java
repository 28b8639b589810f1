/*
 * Holds the body of an ACK frame: which command is being answered, a numeric result code and the
 * id of the answered message. PushAckMessage builds it, and Jackson reads and writes it through
 * the getter/setter pairs.
 */
package com.jalvinor.push.codec;

public class PushAckPayload {
    
    /**
     * PushAckMessage.createOK always writes 0 here; any other value comes from a createError
     * caller.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_ERR_DEVICE_ID = 1;
    public static final int CODE_ERR_NO_CONNECTION = 2;
    public static final int CODE_ERR_DUPLICATE_CONNECTION = 3;
    /**
     * Filled in by the two-argument constructor, so an ack for a frame with no id reads 0.
     */
    public static final int MESSAGE_ID_NONE = 0;
    
    private PushCommand ack;
    private int code;
    private int messageId;
    
    /**
     * Leaves ack null and both ints 0 until Jackson sets them.
     */
    public PushAckPayload(){}
    
    public PushAckPayload(PushCommand ack, int code) {
        this.ack = ack;
        this.code = code;
        this.messageId = MESSAGE_ID_NONE;
    }
    
    public PushAckPayload(PushCommand ack, int code, int messageId) {
        this.ack = ack;
        this.code = code;
        this.messageId = messageId;
    }

    public PushCommand getAck() {
        return ack;
    }

    public void setAck(PushCommand ack) {
        this.ack = ack;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
