/*
 * Round-trips one command through MappedProtobufEncoder and MappedProtobufDecoder using Netty
 * embedders, with no socket. A RemoteCommandMap built from the atlas.fds descriptor set on the
 * classpath lets the decoder turn wire ids back into a message class. One Protobufs instance packs
 * the reply, builds the metadata and unpacks the result. The encoded frame is offered in two
 * parts, so the decoder has to hold the first part until the rest arrives.
 */
package com.syrobex.core.ipc.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.io.Resources;
import com.google.protobuf.DescriptorProtos.FileDescriptorSet;
import com.google.protobuf.ExtensionRegistry;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.RemoteCommandMap;
import com.syrobex.common.utilities.lib.ServiceAtApplication;

import java.util.UUID;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Test;

/**
 * A command framed by the encoder comes out of the decoder as the same metadata and message, the
 * message type found from its wire ids in the product's descriptor set.
 */
public class MappedProtobufCodecTest {

    @Test
    public void commandSurvivesEncodingAndDecoding() throws Exception {
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        // Extensions are registered before parsing so that the custom options in the descriptor
        // set are read as extensions rather than kept as unknown fields.
        CommonStructures.registerAllExtensions(registry);
        FileDescriptorSet fds = FileDescriptorSet.parseFrom(
                Resources.toByteArray(Resources.getResource("infrastructure/atlas.fds")), registry);
        Protobufs protobufs = new Protobufs();
        RemoteCommandMap commandMap = new RemoteCommandMap.RemoteCommandMapFactory().newCommandMap(
                protobufs.loadFileDescriptors(fds));

        UUID destination = UUID.randomUUID();
        // A SimpleResponse that carries the long 42; the same Long class is passed to unpackReply
        // at the end to read it back.
        CommonStructures.SimpleResponse command = protobufs.packReply(42L, Long.class, null);
        CommonStructures.CommandMetadata metadata = protobufs.newSynchronousMetadata(
                new ServiceAtApplication("DirectoryService", destination), command, UUID.randomUUID());

        EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new MappedProtobufEncoder());
        encoder.offer(new ProtobufAndMetadata(metadata, command));
        ChannelBuffer frame = encoder.poll();

        // The frame arrives in two parts, as it can from a socket.
        DecoderEmbedder<ProtobufAndMetadata> decoder = new DecoderEmbedder<ProtobufAndMetadata>(
                new MappedProtobufDecoder(commandMap, protobufs));
        // readBytes copies the first half out of the frame and advances its reader index, so the
        // frame offered next holds only the remaining bytes; with an odd length, the second part
        // is one byte longer.
        decoder.offer(frame.readBytes(frame.readableBytes() / 2));
        decoder.offer(frame);
        ProtobufAndMetadata decoded = decoder.poll();

        // The decoded metadata must equal the sent message field for field, including the
        // destination UUID given to ServiceAtApplication.
        assertEquals(metadata, decoded.getMetadata());
        assertEquals(destination, decoded.getMetadata().getRequest().getDestinationApplicationUuid());
        assertTrue(decoded.getProtobuf() instanceof CommonStructures.SimpleResponse);
        assertEquals(42L, protobufs.unpackReply((CommonStructures.SimpleResponse) decoded.getProtobuf(), Long.class));
    }
}
