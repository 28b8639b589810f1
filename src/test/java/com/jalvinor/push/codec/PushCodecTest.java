/*
 * Checks the JSON codec for push frames. Each message type is encoded to a WebSocket text frame
 * and compared, as a parsed JSON tree, with the expected flat object. The frame is then decoded
 * back through the same channel and the result re-encoded. Comparing trees rather than strings
 * makes key order and whitespace irrelevant. A second test feeds a binary frame to show that the
 * decoder accepts only text frames.
 */
package com.jalvinor.push.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import org.junit.Test;

public class PushCodecTest {

    /**
     * The publish message takes its content after construction, so it is built in a helper to fit
     * into the static table.
     */
    private static PushPublishMessage publish() {
        PushPublishMessage m = new PushPublishMessage(7, "news");
        // The content is JSON kept as text, so in the expected output it appears escaped inside a
        // string value rather than as a nested object.
        m.getPayload().setContent("{\"t\":1}");
        return m;
    }

    /**
     * Each frame and the JSON it must encode to: cmd and the payload fields at the top level.
     */
    private static final Object[][] FRAMES = {
        {new PushConnectMessage("dev", "wx", "tp", 30),
                "{\"cmd\":1,\"deviceId\":\"dev\",\"thirdPartName\":\"wx\",\"thirdPartId\":\"tp\",\"keepAlive\":30}"},
        {new PushDisconnMessage(true), "{\"cmd\":2,\"force\":true}"},
        {new PushBindMessage("alice"), "{\"cmd\":3,\"alias\":\"alice\"}"},
        {new PushUnbindMessage(), "{\"cmd\":4}"},
        {new PushSubscribeMessage(5, new String[]{"a", "b"}), "{\"cmd\":5,\"messageId\":5,\"topics\":[\"a\",\"b\"]}"},
        {new PushUnsubscribeMessage(6, new String[]{"a"}), "{\"cmd\":6,\"messageId\":6,\"topics\":[\"a\"]}"},
        {publish(), "{\"cmd\":7,\"messageId\":7,\"topic\":\"news\",\"content\":\"{\\\"t\\\":1}\"}"},
        {PushAckMessage.createError(PushCommand.SUBSCRIBE, PushAckPayload.CODE_ERR_NO_CONNECTION, 5),
                "{\"cmd\":8,\"ack\":5,\"code\":2,\"messageId\":5}"},
        {PushKickMessage.INSTANCE, "{\"cmd\":9}"},
        {PushPingMessage.INSTANCE, "{\"cmd\":10}"},
        {PushPongMessage.INSTANCE, "{\"cmd\":11}"},
    };

    @Test
    public void everyFrameRoundTripsThroughTheCodecAsFlatJson() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // Both handlers share one channel: writeOutbound passes only through the encoder and
        // writeInbound only through the decoder.
        EmbeddedChannel channel = new EmbeddedChannel(PushJsonEncoder.INSTANCE, PushJsonDecoder.INSTANCE);
        for (Object[] row : FRAMES) {
            PushMessage<?> message = (PushMessage<?>) row[0];
            channel.writeOutbound(message);
            TextWebSocketFrame frame = channel.readOutbound();
            String text = frame.text();
            // Parsing both sides into Jackson trees makes the comparison ignore key order and
            // spacing.
            assertEquals(json.readTree((String) row[1]), json.readTree(text));

            channel.writeInbound(frame);
            PushMessage<?> decoded = channel.readInbound();
            assertEquals(message.getClass(), decoded.getClass());
            // Only the class and cmd are checked directly; the re-encode on the next line covers
            // every payload field.
            assertEquals(message.getHeader().getCmd(), decoded.getHeader().getCmd());
            // Re-encoding the decoded message gives the same fields back.
            assertEquals(json.readTree(text), json.readTree(PushJsonEncoder.doEncode(decoded)));
        }
    }

    @Test
    public void nonTextFrameDisconnectsAndDecodesNothing() {
        EmbeddedChannel channel = new EmbeddedChannel(PushJsonDecoder.INSTANCE);
        // A non-text frame, here a single binary byte, must make the decoder close the channel and
        // emit nothing.
        channel.writeInbound(new BinaryWebSocketFrame(Unpooled.wrappedBuffer(new byte[]{1})));
        assertNull(channel.readInbound());
        assertFalse(channel.isActive());
    }
}
