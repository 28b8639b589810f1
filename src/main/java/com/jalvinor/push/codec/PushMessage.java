/*
 * Base type for every push frame: a header holding the command plus a typed payload. Both are
 * unwrapped, so each frame travels as one flat JSON object. On decoding, Jackson reads that
 * object's cmd number to pick the subclass, and the number also fills header.cmd.
 */
package com.jalvinor.push.codec;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

@JsonSubTypes({
    @JsonSubTypes.Type(value = PushConnectMessage.class, name = "1"),
    @JsonSubTypes.Type(value = PushDisconnMessage.class, name = "2"),
    @JsonSubTypes.Type(value = PushBindMessage.class, name = "3"),
    @JsonSubTypes.Type(value = PushUnbindMessage.class, name = "4"),
    @JsonSubTypes.Type(value = PushSubscribeMessage.class, name = "5"),
    @JsonSubTypes.Type(value = PushUnsubscribeMessage.class, name = "6"),
    @JsonSubTypes.Type(value = PushPublishMessage.class, name = "7"),
    @JsonSubTypes.Type(value = PushAckMessage.class, name = "8"),
    @JsonSubTypes.Type(value = PushKickMessage.class, name = "9"),
    @JsonSubTypes.Type(value = PushPingMessage.class, name = "10"),
    @JsonSubTypes.Type(value = PushPongMessage.class, name = "11"),
})
@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME, 
  include = JsonTypeInfo.As.EXISTING_PROPERTY, 
  property = "cmd", 
  visible = true)
public class PushMessage<P> {
    
    // Flattens the header, so cmd sits at the top level next to the payload fields, for example
    // {"cmd":8,"ack":7,"code":0,"messageId":0}.
    @JsonUnwrapped
    private PushMessageHeader header;
    
    // Payload properties join the same top-level object; a null payload, as in ping, pong, kick or
    // unbind, adds no keys.
    @JsonUnwrapped
    private P payload;
    
    public PushMessage() {}
    
    public PushMessage(PushMessageHeader header, P payload) {
        this.header = header;
        this.payload = payload;
    }

    public PushMessageHeader getHeader() {
        return header;
    }

    public P getPayload() {
        return payload;
    }

    
    public void setHeader(PushMessageHeader header) {
        this.header = header;
    }

    public void setPayload(P payload) {
        this.payload = payload;
    }
    
}
