/*
 * Drives the push client handler inside Netty's EmbeddedChannel with no socket. The test feeds it
 * connect acks, a pong and synthetic writer-idle events, and records listener callbacks as strings
 * so their order can be checked. Adding the handler must queue a connect message right away. The
 * ack must then be reported through onConnect or onDisconnect. A pipeline entry named
 * heartBeatHandler must appear only after a successful connect.
 */
package com.jalvinor.push.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvinor.push.codec.PushAckMessage;
import com.jalvinor.push.codec.PushAckPayload;
import com.jalvinor.push.codec.PushCommand;
import com.jalvinor.push.codec.PushConnectMessage;
import com.jalvinor.push.codec.PushPingMessage;
import com.jalvinor.push.codec.PushPongMessage;
import com.jalvinor.push.common.PublishDataMessage;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PushClientHandlerTest {

    /**
     * The connect ack decides connected or not, and a rejected one closes its channel; once
     * connected, write-idle sends a ping, any reply resets the count, and the third idle without
     * one closes the channel.
     */
    @Test
    public void connectAckThenPingsOnWriteIdleAndClosesOnTheThirdWithoutReply() {
        // Callbacks append here in call order, and its toString gives the bracketed list the
        // assertions compare against.
        List<String> events = new ArrayList<>();
        PushListener listener = new PushListener() {
            @Override
            public void onConnect() {
                events.add("connect");
            }

            @Override
            public void onDisconnect() {
                events.add("disconnect");
            }

            @Override
            public void onKick() {
                events.add("kick");
            }

            @Override
            public void onMessage(PublishDataMessage dataMessage) {
            }
        };
        // The channel is live from creation, so the handler's connect message is already in the
        // outbound queue once addLast returns, as the next line checks.
        EmbeddedChannel channel = new EmbeddedChannel();
        channel.pipeline().addLast(new PushClientHandler("dev-1", null, null, listener, 1));
        assertTrue(channel.readOutbound() instanceof PushConnectMessage);

        // A rejected connect ack must reach onDisconnect only, never onConnect, close the channel
        // and leave no heartbeat handler behind.
        channel.writeInbound(PushAckMessage.createError(PushCommand.CONNECT, PushAckPayload.CODE_ERR_DEVICE_ID));
        assertEquals("[disconnect]", events.toString());
        assertFalse(channel.isOpen());
        assertNull(channel.pipeline().get("heartBeatHandler"));
        channel = new EmbeddedChannel();
        // The same listener is reused, so this second channel's events append after the first
        // channel's disconnect.
        channel.pipeline().addLast(new PushClientHandler("dev-1", null, null, listener, 1));
        assertTrue(channel.readOutbound() instanceof PushConnectMessage);
        channel.writeInbound(PushAckMessage.createOK(PushCommand.CONNECT));
        assertEquals("[disconnect, connect]", events.toString());
        assertNotNull(channel.pipeline().get("heartBeatHandler"));

        // Two idles with no reply yet each send a ping while the channel stays open, so the limit
        // lies above two.
        idle(channel);
        idle(channel);
        assertTrue(channel.readOutbound() instanceof PushPingMessage);
        assertTrue(channel.readOutbound() instanceof PushPingMessage);
        // Any inbound reply, here a pong, resets the missed count; the next two idles then send
        // two more pings without closing.
        channel.writeInbound(PushPongMessage.INSTANCE);
        idle(channel);
        idle(channel);
        assertTrue(channel.isOpen());
        // The third idle since the reset closes the channel.
        idle(channel);
        assertFalse(channel.isOpen());
        // Two messages remain unread, matching the pings from the two idles after the pong, so the
        // closing idle wrote none.
        assertEquals(2, channel.outboundMessages().size());
        assertEquals("[disconnect, connect, disconnect]", events.toString());
    }

    private static void idle(EmbeddedChannel channel) {
        // Fires the event Netty's IdleStateHandler would emit after write inactivity straight into
        // the pipeline, so no timer or wait is involved.
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.WRITER_IDLE_STATE_EVENT);
    }
}
