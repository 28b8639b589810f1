/*
 * Serializes outgoing PushMessage objects to JSON and sends each one as a single
 * TextWebSocketFrame. It is the counterpart of PushJsonDecoder, so a frame it writes parses back
 * to the same subclass.
 */
package com.jalvinor.push.codec;

import com.jalvinor.push.codec.util.JsonUtils;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.List;

/**
 * Keeps no per-channel state, so INSTANCE can be shared across channels.
 */
@ChannelHandler.Sharable
public class PushJsonEncoder extends MessageToMessageEncoder<PushMessage>{

    public static final PushJsonEncoder INSTANCE = new PushJsonEncoder();
    
    @Override
    protected void encode(ChannelHandlerContext ctx, PushMessage msg, List<Object> out)
            throws Exception {
        out.add(new TextWebSocketFrame(doEncode(msg)));
    }
    
    static String doEncode(PushMessage msg) {
        return JsonUtils.jsonToStr(msg);
    }
}
