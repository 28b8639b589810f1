/*
 * Speaks the push protocol on a channel once the WebSocket handshake is done: it sends the connect
 * message, dispatches received messages by command, and reports connect, kick, disconnect and
 * published data to a PushListener. A successful connect ack installs an IdleStateHandler in front
 * of this handler, and its write-idle events drive pings. Any inbound message resets the
 * missed-ping count, and too many idle periods without a reply close the channel. Errors and
 * failed ping writes also close the channel, and the close reaches the listener through
 * channelInactive.
 */
package com.jalvinor.push.client;

import com.jalvinor.push.codec.PushAckMessage;
import com.jalvinor.push.codec.PushAckPayload;
import com.jalvinor.push.codec.PushCommand;
import com.jalvinor.push.codec.PushConnectMessage;
import com.jalvinor.push.codec.PushKickMessage;
import com.jalvinor.push.codec.PushMessage;
import com.jalvinor.push.codec.PushPingMessage;
import com.jalvinor.push.codec.PushPongMessage;
import com.jalvinor.push.codec.PushPublishMessage;
import com.jalvinor.push.codec.util.JsonUtils;
import com.jalvinor.push.common.PublishDataMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc 处理客户端接收到的消息，处理事件的逻辑
 *
 */
public class PushClientHandler extends SimpleChannelInboundHandler<PushMessage<?>> {

    public static final Logger logger = LoggerFactory.getLogger(PushClientHandler.class);

    private final PushListener listener;

    private final String deviceId;
    private final String thirdPartId;
    private final String thirdPartName;
    private final int keepAlive;

    /**
     * Counts write-idle events since the last received message; it is only touched from handler
     * callbacks on the channel's event loop.
     */
    private static final int MAX_WRITE_IDLE_TIMES = 3;//最多发送ping的次数
    private int writeIdleTimes = 0;

    public PushClientHandler(String deviceId, String thirdPartName, String thirdPartId, PushListener listener,
            int keepAlive) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.thirdPartName = thirdPartName;
        this.thirdPartId = thirdPartId;
        this.keepAlive = keepAlive;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        // This handler is added after the handshake, when the channel is already active, so
        // channelActive does not fire for it and the connect message must be sent here instead.
        if (ctx.channel().isActive() && ctx.channel().isRegistered()) {
            connect(ctx);
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Covers a pipeline where this handler is present before the channel becomes active.
        connect(ctx);
    }

    private void connect(ChannelHandlerContext ctx) {
        PushConnectMessage message = new PushConnectMessage(deviceId, thirdPartName, thirdPartId);
        ctx.writeAndFlush(message);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, PushMessage msg) throws Exception {

        // Any inbound message counts as a sign of life, so the missed-ping count starts over.
        writeIdleTimes = 0;
        switch (msg.getHeader().getCmd()) {
            case ACK:
                onAck(ctx, (PushAckMessage) msg);
                break;
            case PUBLISH:
                onPublish(ctx, (PushPublishMessage) msg);
                break;
            case KICK:
                onKick(ctx, (PushKickMessage) msg);
                break;
            case PONG:
                onPong(ctx, (PushPongMessage) msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // When built by PushWebSocketClient, this listener updates the client state and may
        // schedule a reconnect.
        listener.onDisconnect();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        logger.error("推送客户端发生错误", cause);
        // Closing leads to channelInactive, so an error ends up reported as a disconnect.
        close(ctx);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {//写空闲超时, 向服务端发送ping
            int times = ++writeIdleTimes;
            // With a limit of 3, the first idle event gives times 1 and sends a ping, the second
            // gives 2 and sends another, and the third gives 3 and closes the channel, after three
            // idle periods of keepAlive seconds with no reply.
            if (times >= MAX_WRITE_IDLE_TIMES) {
                logger.trace("发送多次ping未收到回应: {}", times);
                close(ctx);//达到次数上限就关闭连接
                return;
            }
            logger.trace("发送ping: {}", times);
            sendPing(ctx);//给服务器端发消息了
        } else {
            // Events other than idle events pass on to later handlers.
            ctx.fireUserEventTriggered(evt);
        }
    }

    private void sendPing(ChannelHandlerContext ctx) {
        writeAndFlush(ctx, PushPingMessage.INSTANCE);
    }

    private void onPong(ChannelHandlerContext ctx, PushPongMessage msg) {
        logger.trace("收到pong");
    }

    private void onKick(ChannelHandlerContext ctx, PushKickMessage msg) {
        logger.trace("设备被踢下线, deviceId: {}", deviceId);
        listener.onKick();
    }

    private void onPublish(ChannelHandlerContext ctx, PushPublishMessage msg) {
        //收到消息的主动回调
        logger.trace("推送收到消息: {}", msg.getPayload().getContent());
        // The ack with the server's messageId is written before the content is parsed, so a parse
        // failure or a listener exception does not stop it. Such an exception reaches
        // exceptionCaught and closes the channel.
        ctx.writeAndFlush(PushAckMessage.createOK(PushCommand.PUBLISH, msg.getPayload().getMessageId()));
        // The payload content is a JSON string, converted here to a PublishDataMessage.
        listener.onMessage(JsonUtils.strToObj(msg.getPayload().getContent(), PublishDataMessage.class));
    }

    private void onConnectAck(ChannelHandlerContext ctx, int code) {
        if (code == PushAckPayload.CODE_OK) {
            // The name check stops a repeated successful ack from adding a second
            // IdleStateHandler. Reader and all-idle times are 0 (off), so only write idleness of
            // keepAlive seconds fires. addBefore puts it ahead of this handler, so its events
            // reach userEventTriggered.
            if (ctx.pipeline().get("heartBeatHandler") == null) {//添加心跳用的IdleStateHandler
                ctx.pipeline().addBefore(ctx.name(), "heartBeatHandler",
                        new IdleStateHandler(0, keepAlive, 0, TimeUnit.SECONDS));
            }
            logger.trace("连接成功");
            listener.onConnect();
        } else {
            logger.trace("连接失败, code: {}", code);
            // Closing the channel reports the disconnect once, through channelInactive.
            close(ctx);
        }
    }

    private void onSubscribeAck(ChannelHandlerContext ctx, PushAckMessage msg) {
        logger.trace("订阅ack, code: {}, messageId: {}", msg.getPayload().getCode(),
                msg.getPayload().getMessageId());
    }

    private void onUnSubscribeAck(ChannelHandlerContext ctx, PushAckMessage msg) {
        logger.trace("取消订阅ack, code: {}, messageId: {}", msg.getPayload().getCode(),
                msg.getPayload().getMessageId());
    }

    private void onBindAck(ChannelHandlerContext ctx, PushAckMessage msg) {
        logger.trace("绑定ack, code: {}", msg.getPayload().getCode());
    }

    private void onUnBindAck(ChannelHandlerContext ctx, PushAckMessage msg) {
        logger.trace("取消绑定ack, code: {}", msg.getPayload().getCode());
    }

    private void onAck(ChannelHandlerContext ctx, PushAckMessage msg) {
        // The ack payload names the command being acknowledged. Acks for bind, unbind, subscribe
        // and unsubscribe are only logged, and other values are ignored.
        switch (msg.getPayload().getAck()) {
            case CONNECT:
                onConnectAck(ctx, msg.getPayload().getCode());
                break;
            case BIND:
                onBindAck(ctx, msg);
                break;
            case UNBIND:
                onUnBindAck(ctx, msg);
                break;
            case SUBSCRIBE:
                onSubscribeAck(ctx, msg);
                break;
            case UNSUBSCRIBE:
                onUnSubscribeAck(ctx, msg);
                break;
            default:
                break;
        }
    }

    private void writeAndFlush(ChannelHandlerContext ctx, PushMessage<?> msg) {
        // Used for pings: a failed write means the link cannot carry heartbeats, so the channel is
        // closed.
        ctx.writeAndFlush(msg).addListener(f -> {
            if (!f.isSuccess()) {
                logger.error("写入消息发生错误", f.cause());
                close(ctx);
            }
        });
    }

    private void close(ChannelHandlerContext ctx) {
        // A failed close is only logged; nothing else is retried.
        ctx.close().addListener(f -> {
            if (!f.isSuccess()) {
                logger.error("关闭信息");
            }
        });
    }

}
