/*
 * Client for the push service over ws or wss. The constructor builds a Netty bootstrap on one
 * event-loop thread, whose pipeline runs TLS when needed, HTTP, the WebSocket handshake and then,
 * through PushWebSocketClientProtocolHandler, the push protocol in PushClientHandler. An atomic
 * state guards connect, disconnect and the operations that need a live connection. The internal
 * handlerListener moves that state as the handler reports connect, disconnect and kick, then
 * forwards each event to the user listener. Dropped or failed connections are retried after 50
 * seconds unless disconnect was requested or close has terminated the client.
 */
package com.jalvinor.push.client;

import com.jalvinor.push.codec.PushBindMessage;
import com.jalvinor.push.codec.PushDisconnMessage;
import com.jalvinor.push.codec.PushSubscribeMessage;
import com.jalvinor.push.codec.PushUnbindMessage;
import com.jalvinor.push.codec.PushUnsubscribeMessage;
import com.jalvinor.push.common.PublishDataMessage;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolConfig;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketCloseStatus;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContextBuilder;

import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc 推送的客户端
 *
 */
public class PushWebSocketClient {

    public static final Logger logger = LoggerFactory.getLogger(PushWebSocketClient.class);

    private final Bootstrap bootstrap;

    private final EventLoopGroup group;

    /**
     * User listener from setListener; while it is null, events are dropped.
     */
    private final AtomicReference<PushListener> listenerRef = new AtomicReference<>();

    /**
     * Channel of the latest connect attempt, stored before its TCP connect completes.
     */
    private final AtomicReference<Channel> channelRef = new AtomicReference<>();

    private final String host;

    private final int port;

    private static final int STATE_IDLE = 1;

    private static final int STATE_CONNECTING = 2;

    private static final int STATE_CONNECTED = 3;

    private static final int STATE_DISCONNECTING = 4;

    private static final int STATE_DISCONNECTED = 5;

    private static final int STATE_TERMINATED = 6;

    /**
     * IDLE or DISCONNECTED becomes CONNECTING in connect, CONNECTED on a connect ack,
     * DISCONNECTING in disconnect, and DISCONNECTED on channel close, kick or a failed TCP
     * connect; close sets TERMINATED.
     */
    private final AtomicInteger state = new AtomicInteger(STATE_IDLE);

    /**
     * Cleared by doDisconnect so that the next scheduleReconnect skips exactly once.
     */
    private final AtomicBoolean needReconnect = new AtomicBoolean(true);

    /**
     * Ids shared by subscribe and unsubscribe messages.
     */
    private final AtomicInteger id = new AtomicInteger(0);

    /**
     * Taken with getAndSet(null), so the caller's connect callback fires at most once, from
     * whichever of ack, disconnect or a failed TCP connect comes first.
     */
    private final AtomicReference<PushHandleListener> connectHandleListener = new AtomicReference<>();

    /**
     * Delay before a reconnect, used both after a failed TCP connect and after a dropped channel.
     */
    private static final int RECONNECT_IDLE_SECONDS = 50;

    /**
     * Given to every channel's PushClientHandler, so it runs on the event loop and updates state
     * before calling the user listener.
     */
    private final PushListener handlerListener = new PushListener() {//内置的

        @Override
        public void onConnect() {
            // CONNECTED is set before the callbacks, so isConnected() is already true inside them
            // and they can bind or subscribe at once.
            state.set(STATE_CONNECTED);
            PushHandleListener connectListener = connectHandleListener.getAndSet(null);
            if (connectListener != null) {
                connectListener.onComplete(null);
            }
            PushListener listener = listenerRef.get();
            if (listener != null) {
                listener.onConnect();
            }
        }

        @Override
        public void onDisconnect() {
            // TERMINATED, set by close, is kept, and then no reconnect is scheduled.
            int curState;
            // Retries the CAS until it succeeds or TERMINATED is seen; from CONNECTED, CONNECTING
            // or DISCONNECTING the state becomes DISCONNECTED.
            do {
                curState = state.get();
            } while (curState != STATE_TERMINATED && !state.compareAndSet(curState, STATE_DISCONNECTED));
            // Non-null only if the channel closed before a connect ack arrived, so the caller's
            // connect fails here.
            PushHandleListener connectListener = connectHandleListener.getAndSet(null);
            if (connectListener != null) {
                connectListener.onComplete(new PushClientException("连接失败"));
            }
            if (curState != STATE_TERMINATED) {
                scheduleReconnect();
            }
            PushListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDisconnect();
            }
        }

        @Override
        public void onKick() {
            // The state turns DISCONNECTED so that isConnected() is false and connect() may be
            // called again; no reconnect is scheduled here.
            state.set(STATE_DISCONNECTED);
            PushListener listener = listenerRef.get();
            if (listener != null) {
                listener.onKick();
            }
        }

        @Override
        public void onMessage(PublishDataMessage dataMessage) {
            PushListener listener = listenerRef.get();
            if (listener != null) {
                listener.onMessage(dataMessage);
            }
        }
    };

    public PushWebSocketClient(String url, String deviceId, String thirdPartName, String thirdPartId, int keepAlive) {
        URI uri = URI.create(url);
        String scheme = uri.getScheme();
        if (!"ws".equals(scheme) && !"wss".equals(scheme)) {
            throw new IllegalArgumentException("Only WS(S) is supported.");
        }

        final boolean ssl = "wss".equals(scheme);
        host = uri.getHost();
        int p = uri.getPort();
        // URI.getPort returns -1 when the URL has no port, so a wss URL without one gets 443 and a
        // ws URL gets 80.
        if (p == -1) {
            if (ssl) {
                p = 443;
            } else {
                p = 80;
            }
        }
        port = p;

        // This one thread runs channel I/O, the reconnect timer and the callbacks that handleError
        // sends.
        group = new NioEventLoopGroup(1);

        bootstrap = new Bootstrap();
        bootstrap.group(group)//组装ChannelPipeline + Handler + ChannelInitializer
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel sc) throws Exception {
                        ChannelPipeline pipeline = sc.pipeline();//客户端这边管道的结构
                        if (ssl) {
                            // Host and port go to the SSL engine as peer hints; a new SslContext
                            // is built for each channel.
                            pipeline.addLast(
                                    SslContextBuilder
                                            .forClient()
                                            .build()
                                            .newHandler(sc.alloc(), host, port)
                            );
                        }

                        // The HTTP codec and the aggregator, which accepts up to 8192 bytes of
                        // content, serve the handshake. WebSocketClientProtocolHandler performs
                        // the handshake and the framing, and the last handler swaps in the push
                        // codec once the handshake completes.
                        pipeline.addLast(
                                new HttpClientCodec(),
                                new HttpObjectAggregator(8192),
                                new WebSocketClientProtocolHandler(
                                        WebSocketClientProtocolConfig
                                                .newBuilder()
                                                .webSocketUri(uri)
                                                .version(WebSocketVersion.V13)
                                                .allowExtensions(true)
                                                .sendCloseFrame(WebSocketCloseStatus.NORMAL_CLOSURE)
                                                .build()
                                ),
                                new PushWebSocketClientProtocolHandler(deviceId, thirdPartName, thirdPartId, handlerListener, keepAlive)
                        );
                    }
                });
    }

    private void scheduleReconnect() {
        // getAndSet(true) reads the flag and re-arms it in one step: after a requested disconnect
        // (false) this call skips once, and a later unplanned drop reconnects again.
        if (!needReconnect.getAndSet(true)) {
            return;
        }
        logger.info("连接断开, {}秒后重连", RECONNECT_IDLE_SECONDS);
        group.schedule(() -> {
            logger.info("开始尝试重新连接");
            // With null there is no caller callback. If the state is no longer IDLE or
            // DISCONNECTED, for example TERMINATED after close, connect simply returns.
            connect(null);
        }, RECONNECT_IDLE_SECONDS, TimeUnit.SECONDS);
    }

    public void setListener(PushListener listener) {
        listenerRef.set(listener);
    }

    private Channel getChannel() {
        return channelRef.get();
    }

    private void setChannel(Channel channel) {
        channelRef.set(channel);
    }

    public boolean isConnected() {
        return state.get() == STATE_CONNECTED;
    }

    private void runInEventLoop(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // With a single-thread group, next() is that thread, so the task runs inline when already
        // on the loop and is queued there otherwise.
        if (group.next().inEventLoop()) {
            runnable.run();
        } else {
            group.execute(runnable);
        }
    }

    private void handleError(PushHandleListener handleListener, Throwable cause) {
        if (handleListener == null) {
            return;
        }
        // Callbacks for rejected calls run on the event loop, like the callbacks from channel
        // futures.
        runInEventLoop(() -> handleListener.onComplete(cause));
    }

    // 客户端主动调用,开始连接的
    public void connect(PushHandleListener handleListener) {
        // Only IDLE or DISCONNECTED may start a connect. A failed CAS means another thread changed
        // the state, so it is read again, and two concurrent calls cannot both reach CONNECTING.
        while (true) {
            int curState = state.get();
            if (curState != STATE_IDLE && curState != STATE_DISCONNECTED) {
                handleError(handleListener, new PushClientException("客户端已连接、正在连接或已终止, 无法发起连接"));
                return;
            }

            if (state.compareAndSet(curState, STATE_CONNECTING)) {
                break;
            }
        }

        // Set before doConnect starts the TCP connect, so no ack or failure can arrive before the
        // callback is in place.
        connectHandleListener.set(handleListener);
        doConnect();//异步连接
    }

    private void doConnect() {
        // A failed TCP connect marks the client disconnected, fails the caller's connect callback
        // and schedules a retry in 50 seconds.
        ChannelFuture channelFuture = bootstrap.connect(host, port).addListener(f -> {//连接失败时安排重连
            if (!f.isSuccess()) {
                state.set(STATE_DISCONNECTED);
                handleError(connectHandleListener.getAndSet(null), f.cause());
                scheduleReconnect();
            }
        });

        // Saved at once, before the connect finishes; the next doConnect overwrites it.
        Channel channel = channelFuture.channel();
        setChannel(channel);//保存连接使用的channel

    }

    public void disconnect(boolean deleteDevice, PushHandleListener handleListener) {
        // Only a CONNECTED client can disconnect. The state stays DISCONNECTING until the channel
        // close makes onDisconnect set DISCONNECTED.
        if (state.compareAndSet(STATE_CONNECTED, STATE_DISCONNECTING)) {
            doDisconnect(deleteDevice, handleListener);
        } else {
            handleError(handleListener, new PushClientException("没有连接"));
        }
    }

    private void doDisconnect(boolean deleteDevice, PushHandleListener handleListener) {
        // Cleared before the close, so the onDisconnect that follows schedules no reconnect.
        needReconnect.set(false);
        PushDisconnMessage message = new PushDisconnMessage(deleteDevice);
        // CLOSE shuts the channel once the DISCONN write completes, whether or not the write
        // succeeded. The listener then gets the write's cause, which is null on success.
        getChannel().writeAndFlush(message)
                .addListener(ChannelFutureListener.CLOSE)
                .addListener(f -> {
                    handleListener.onComplete(f.cause());
                });
    }

    public void close(PushHandleListener handleListener) {
        // getAndSet makes the shutdown happen once; a repeated call returns without calling its
        // handleListener. Shutting down the group also closes its channel.
        if (state.getAndSet(STATE_TERMINATED) != STATE_TERMINATED) {
            group.shutdownGracefully()
                    .addListener(f -> {
                        if (handleListener != null) {
                            handleListener.onComplete(f.cause());
                        }
                    });
        }
    }

    public void bind(String alias, PushHandleListener handleListener) {
        // Completion means the message was written, not that the server acknowledged it;
        // PushClientHandler only logs these acks.
        if (isConnected()) {
            PushBindMessage message = new PushBindMessage(alias);
            getChannel().writeAndFlush(message)
                    .addListener(f -> handleListener.onComplete(f.cause()));
        } else {
            handleError(handleListener, new PushClientException("没有连接"));
        }
    }

    public void unbind(PushHandleListener handleListener) {
        if (isConnected()) {
            PushUnbindMessage message = new PushUnbindMessage();
            getChannel().writeAndFlush(message)
                    .addListener(f -> handleListener.onComplete(f.cause()));
        } else {
            handleError(handleListener, new PushClientException("没有连接"));
        }
    }

    public void subscribe(String[] topics, PushHandleListener handleListener) {
        if (isConnected()) {
            // Each subscribe or unsubscribe takes the next id: 1, then 2, and so on.
            PushSubscribeMessage message = new PushSubscribeMessage(id.incrementAndGet(), topics);
            getChannel().writeAndFlush(message)
                    .addListener(f -> handleListener.onComplete(f.cause()));
        } else {
            handleError(handleListener, new PushClientException("没有连接"));
        }
    }

    public void unsubscribe(String[] topics, PushHandleListener handleListener) {
        if (isConnected()) {
            PushUnsubscribeMessage message = new PushUnsubscribeMessage(id.incrementAndGet(), topics);
            getChannel().writeAndFlush(message)
                    .addListener(f -> handleListener.onComplete(f.cause()));
        } else {
            handleError(handleListener, new PushClientException("没有连接"));
        }
    }

    void waitForClose() {
        // Blocks, ignoring interrupts, until the event-loop group has terminated after close.
        group.terminationFuture().syncUninterruptibly();
    }
}
