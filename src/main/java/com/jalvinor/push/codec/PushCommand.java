package com.jalvinor.push.codec;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Each int value must equal the decimal type name registered for it in PushMessage's JsonSubTypes.
 */
public enum PushCommand {

    /**
     * frame: connect
     */
    CONNECT(0x1),
    
    /**
     * frame: disconnect
     */
    DISCONNECT(0x2),
    
    /**
     * frame: bind
     */
    BIND(0x3),
    
    /**
     * frame: unbind
     */
    UNBIND(0x4),
    
    /**
     * frame: subscribe
     */
    SUBSCRIBE(0x5),
    
    /**
     * frame: unsubscribe
     */
    UNSUBSCRIBE(0x6),
    
    /**
     * frame: publish
     */
    PUBLISH(0x7),
    
    /**
     * frame: ack
     */
    ACK(0x8),
    
    /**
     * frame: kick
     */
    KICK(0x9),
    
    /**
     * frame: ping
     */
    PING(0xa),
    
    /**
     * frame: pong
     */
    PONG(0xb),
    
    /**
     * fallback for unrecognized command values
     */
    UNKNOWN(-1),
    /**
     * To add a command, give it a new value and register its subtype.
     */
    ;
    
    
    private final int cmd;
    
    PushCommand(int cmd) {
        this.cmd = cmd;
    }
    
    /**
     * Commands are serialized as their int value, not their name.
     */
    @JsonValue
    public int intValue() {
        return cmd;
    }
    
    /**
     * A linear scan suffices for this few values. Unmatched ints return UNKNOWN instead of
     * throwing an error.
     */
    @JsonCreator
    public static PushCommand fromIntValue(int intValue){
        for (PushCommand value : PushCommand.values()) {
            if (value.intValue() == intValue) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
