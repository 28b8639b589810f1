/*
 * Waits for the WebSocket client handshake to finish, then appends the push JSON encoder, the
 * decoder and a new PushClientHandler to the pipeline and removes itself, so the swap happens once
 * per channel.
 */
package com.jalvinor.push.client;

import com.jalvinor.push.codec.PushJsonDecoder;
import com.jalvinor.push.codec.PushJsonEncoder;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;

/**
 * @desc WebSocket握手完成后装配推送编解码器和处理器
 *
 */
public class PushWebSocketClientProtocolHandler extends ChannelInboundHandlerAdapter {

    private PushListener pushListener;

    private final String deviceId;
    private final String thirdPartId;
    private final String thirdPartName;
    private final int keepAlive;

    public PushWebSocketClientProtocolHandler(String deviceId, String thirdPartName, String thirdPartId,
            PushListener pushListener, int keepAlive) {
        this.pushListener = pushListener;
        this.deviceId = deviceId;
        this.thirdPartName = thirdPartName;
        this.thirdPartId = thirdPartId;
        this.keepAlive = keepAlive;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The channel is already active at this point, so the new PushClientHandler sends its
        // connect message from handlerAdded. Events other than handshake completion pass on
        // unchanged.
        if (WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE.equals(evt)) {
            ctx
                    .pipeline()
                    .addLast(PushJsonEncoder.INSTANCE)
                    .addLast(PushJsonDecoder.INSTANCE)
                    .addLast(new PushClientHandler(deviceId, thirdPartName, thirdPartId, pushListener, keepAlive))
                    .remove(this);
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}
