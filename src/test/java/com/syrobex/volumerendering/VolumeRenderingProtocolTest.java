/*
 * Checks the volume rendering wire format without a network. encode runs a message through
 * MessageEncoder in an EncoderEmbedder and returns the resulting buffer, which the tests either
 * feed to a DecoderEmbedder or inspect directly. The first test splits an encoded connect request
 * to show that the decoder waits for a whole frame, then builds and parses the reply. The second
 * checks the length and prefix of the encryption type message. The third round-trips loading
 * parameters through FoviaProtocolSerializer.
 */
package com.syrobex.volumerendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.DicomVolumeBounds;
import com.syrobex.volumerendering.service.protocol.ConnectReply;
import com.syrobex.volumerendering.service.protocol.ConnectRequest;
import com.syrobex.volumerendering.service.protocol.ConnectionSetupMessageFactory;
import com.syrobex.volumerendering.service.protocol.FoviaProtocolSerializer;
import com.syrobex.volumerendering.service.protocol.MessageDecoder;
import com.syrobex.volumerendering.service.protocol.MessageEncoder;
import com.syrobex.volumerendering.service.protocol.StreamType;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;
import com.syrobex.volumerendering.service.protocol.VolumeRenderingMessage;

import java.util.UUID;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Test;

public class VolumeRenderingProtocolTest {

    /**
     * Returns only the first buffer the encoder produced, so each message is expected to encode as
     * a single buffer.
     */
    private static ChannelBuffer encode(VolumeRenderingMessage message) {
        EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new MessageEncoder());
        encoder.offer(message);
        return encoder.poll();
    }

    @Test
    public void connectRequestCrossesTheWireInPiecesAndIsAnswered() throws Exception {
        ChannelBuffer wire = encode(ConnectionSetupMessageFactory.getConnectRequest("client", "session", "user", "127.0.0.1"));
        DecoderEmbedder<VolumeRenderingMessage> decoder = new DecoderEmbedder<VolumeRenderingMessage>(new MessageDecoder());
        // A frame cut in two gives nothing until its last byte has arrived.
        decoder.offer(wire.readBytes(5));
        assertNull(decoder.peek());
        // readBytes has already advanced the buffer past its first 5 bytes, so what is offered
        // here is exactly the rest of the frame.
        decoder.offer(wire);
        VolumeRenderingMessage received = decoder.poll();

        assertEquals(StreamType.CONNECTION_MANAGEMENT_STREAM, received.getStreamType());
        // The payload of the decoded message parses back into the original request.
        ConnectRequest request = ConnectionSetupMessageFactory.readConnectRequest(received.getPayload());
        assertEquals("session", request.getSessionId());
        // A fresh connection id, which must come back unchanged in the reply.
        UUID connectionId = UUID.randomUUID();
        ConnectReply reply = ConnectionSetupMessageFactory.readConnectReply(
                ConnectionSetupMessageFactory.handleConnectRequest(request, connectionId).getPayload());
        assertEquals(connectionId, reply.getConnectionId());
        // handleConnectRequest puts major version 1 in its reply.
        assertEquals(1, reply.getMajorVersion());
    }

    @Test
    public void encryptionTypeMessageIsRecognisedByItsPrefix() throws Exception {
        ChannelBuffer wire = encode(ConnectionSetupMessageFactory.getEncryptionTypeMessage(true));
        // The encoded message is exactly as long as the factory says it is.
        assertEquals(ConnectionSetupMessageFactory.getEncryptionTypeMessageLength(), wire.readableBytes());
        assertTrue(ConnectionSetupMessageFactory.validateEncryptionTypeMessagePrefix(wire));
        // isSslEncryptionTypeMessage is called with the reader index 8 bytes into the message.
        wire.skipBytes(8);
        assertTrue(ConnectionSetupMessageFactory.isSslEncryptionTypeMessage(wire));

        // The ASCII bytes "GET " do not pass the prefix check.
        ChannelBuffer other = ChannelBuffers.wrappedBuffer(new byte[] {'G', 'E', 'T', ' '});
        assertFalse(ConnectionSetupMessageFactory.validateEncryptionTypeMessagePrefix(other));
    }

    @Test
    public void loadingParametersTravelToTheRendererAndBack() {
        UUID connectionId = UUID.randomUUID();
        // Every field of the builder is filled. The username carries <, & and >, which must come
        // back unchanged.
        VolumeLoadingParameters sent = new VolumeLoadingParameters.Builder()
                .setSeriesLocation("pacs://series/1")
                .setSeriesInstanceUid("1.2.3")
                .setSortingAlgorithm("position")
                .setFirstSliceSopInstanceUid("1.2.3.1")
                .setLastSliceSopInstanceUid("1.2.3.9")
                .setVolumeDataPixelValueShift(1024)
                .setCompressionFraction(0.25)
                .setDicomVolumeBounds(new DicomVolumeBounds(new Coordinate4D(0, 0, -10), new Coordinate4D(0, 0, 30.5)))
                .setClientId("client")
                .setUsername("user <&>")
                .setSessionId("session")
                .build();

        // serialize also takes the connection id, and deserialize returns it as a field of the
        // parameters.
        VolumeLoadingParameters read = FoviaProtocolSerializer.deserialize(FoviaProtocolSerializer.serialize(sent, connectionId));

        assertEquals(connectionId, read.getConnectionId());
        assertEquals("1.2.3", read.getSeriesInstanceUid());
        assertEquals("user <&>", read.getUsername());
        assertEquals(1024, read.getVolumeDataPixelValueShift());
        assertEquals(0.25, read.getCompressionFraction(), 0);
        // Of the bounds, only the last slice position's z value is compared.
        assertEquals(30.5, read.getDicomVolumeBounds().getLastSlicePosition().getZ(), 0);
    }
}
