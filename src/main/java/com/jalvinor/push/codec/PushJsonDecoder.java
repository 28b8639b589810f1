/*
 * Turns inbound WebSocket frames into PushMessage objects for the next handler in the pipeline.
 * Text frames are parsed as JSON, with the cmd value choosing the concrete subclass; any other
 * frame type closes the channel and produces nothing.
 */
package com.jalvinor.push.codec;

import com.jalvinor.push.codec.util.JsonUtils;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.util.List;

/**
 * Holds no per-channel fields, which is what lets the single INSTANCE sit in several pipelines.
 */
@ChannelHandler.Sharable
public class PushJsonDecoder extends MessageToMessageDecoder<WebSocketFrame>{

    public static final PushJsonDecoder INSTANCE = new PushJsonDecoder();
    
    @Override
    protected void decode(ChannelHandlerContext ctx, WebSocketFrame msg, List<Object> out)
            throws Exception {
        
        if (msg instanceof TextWebSocketFrame) {
            out.add(doDecode(((TextWebSocketFrame)msg).text()));
            return;
        }
        
        // Binary, control or continuation frames get no message downstream; the channel is
        // disconnected instead.
        ctx.disconnect();
    }
    
    /**
     * Parsing against the base class lets PushMessage's type mapping pick the subclass from cmd.
     */
    static PushMessage doDecode(String jsonString) {
        return JsonUtils.strToObj(jsonString, PushMessage.class);
    }
}
