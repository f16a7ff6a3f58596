package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Given a {@link ProtobufAndMetadata}, performs the following actions:
 * <ul>
 * <li>If the metadata is absent from ProtobufAndMetadata, throws an exception.</li>
 * <li>Converts the payload to a ChannelBuffer.</li>
 * <li>Prepends it with the metadata associated with the ProtobufAndMetadata.</li>
 * <li>Prepends it with the wireId of the protocol, the wireId of the command
 * and the length of the metadata.</li>
 * <li>If a command that is not associated with a protobuf needs to be sent
 * e.g., Ping, it does not convert a null ByteString to a ChannelBuffer and does
 * not send any protobuf.</li>
 * <li>Returns the {@link ChannelBuffer} obtained after the prepend operations
 * are complete.</li>
 * </ul>
 */
public class MappedProtobufEncoder extends OneToOneEncoder {

    @Inject
    MappedProtobufEncoder() {
    }

    /**
     * Only ProtobufAndMetadata is framed; anything else passes through untouched so other encoders
     * further down the pipeline can still handle it.
     */
    @Override
    protected Object encode(final ChannelHandlerContext ctx, final Channel ch, final Object msg) {
        if (msg instanceof ProtobufAndMetadata) {
            // A message carrying a protobuf object is serialized here; otherwise its
            // pre-serialized ByteString is used, which may be null for commands such as Ping.
            if (((ProtobufAndMetadata)msg).hasProtobuf()) {
                return encodeProtobufAndMetadata((ProtobufAndMetadata)msg);
            } else {
                return encodeByteStringAndMetadata((ProtobufAndMetadata)msg);
            }
        } else {
            return msg;
        }
    }

    /**
     * @param message the assembled protobuf and metadata
     * @return The ChannelBuffer containing the protocol and command wireIds, the length of the metadata,
     * the metadata and the protobuf itself.
     */
    private ChannelBuffer encodeByteStringAndMetadata(final ProtobufAndMetadata message) {

        final CommonStructures.CommandMetadata metadata = message.getMetadata();
        Preconditions.checkNotNull(metadata);
        final ByteString serializedProtobuf = message.getByteString();
        // A null ByteString counts as a zero-length payload, so it only passes when the metadata
        // declares a command length of zero or less.
        assertPayloadSize(metadata, serializedProtobuf == null ? 0 : serializedProtobuf.size());
        // The declared command length, not the payload itself, decides whether a payload is
        // appended; assertPayloadSize has already made the two agree.
        if (metadata.getCommandLength() <= 0) {
            return constructMessageWithNoPayload(metadata);
        } else {
            return constructMessage(metadata, serializedProtobuf.toByteArray());
        }
    }

    /**
     * @param message the assembled protobuf and metadata
     * @return The ChannelBuffer containing the protocol and command wireIds, the length of the metadata,
     * the metadata and the protobuf itself.
     */
    private ChannelBuffer encodeProtobufAndMetadata(final ProtobufAndMetadata message) {

        final CommonStructures.CommandMetadata metadata = message.getMetadata();
        Preconditions.checkNotNull(metadata);

        final Message protobuf = message.getProtobuf();
        // A null protobuf is treated as size 0, so toByteArray is only reached when the metadata
        // declares a positive length that matched a non-null protobuf.
        assertPayloadSize(metadata, protobuf == null ? 0 : protobuf.getSerializedSize());
        if (metadata.getCommandLength() <= 0) {
            return constructMessageWithNoPayload(metadata);
        } else {
            return constructMessage(metadata, protobuf.toByteArray());
        }
    }

    /**
     * @param metadata The metadata associated with an command
     * @return The ChannelBuffer containing the protocol and command wireIds, the length of the metadata
     * and the metadata
     */
    private ChannelBuffer constructMessageWithNoPayload(final CommonStructures.CommandMetadata metadata) {
        // The metadata is serialized once so that the length written in the header is exactly the
        // byte count that follows it.
        final byte[] metaBytes = metadata.toByteArray();
        final ChannelBuffer lengthAndType = getLengthAndTypeBuffer(metadata, metaBytes.length);
        // The result is a wrapped composite rather than a copy, so the frame is header, then
        // metadata, with no payload.
        return ChannelBuffers.wrappedBuffer(lengthAndType,
                ChannelBuffers.wrappedBuffer(metaBytes));
    }

    /**
     * @param metadata The metadata associated with an command
     * @param payloadByteArray the serialized payload of the message
     *
     * @return The ChannelBuffer containing the protocol and command wireIds, length of the metadata,
     * the metadata and the protobuf itself
     */
    private ChannelBuffer constructMessage(final CommonStructures.CommandMetadata metadata, final byte[] payloadByteArray) {
        final byte[] metaBytes = metadata.toByteArray();
        final ChannelBuffer lengthAndType = getLengthAndTypeBuffer(metadata, metaBytes.length);
        // The frame is 12-byte header, metadata, then payload; the receiver relies on this order
        // and on the metadata's command length to find the payload boundary.
        return ChannelBuffers.wrappedBuffer(lengthAndType,
                ChannelBuffers.wrappedBuffer(metaBytes),
                ChannelBuffers.wrappedBuffer(payloadByteArray));
    }

    /**
     * This enforces that the declared command length matches the real payload: an empty payload
     * needs a length of zero or less, and a non-empty one needs an exact match. For example, a
     * 40-byte payload requires a command length of 40.
     */
    private void assertPayloadSize(final CommonStructures.CommandMetadata metadata, final int payloadLength) {
        if (payloadLength <= 0) {
            Preconditions.checkArgument(metadata.getCommandLength() <= 0);
        } else {
            Preconditions.checkArgument(metadata.getCommandLength() == payloadLength);
        }
    }

    private ChannelBuffer getLengthAndTypeBuffer(final CommonStructures.CommandMetadata metadata, final int length) {
        // 12 bytes holds three 4-byte big-endian ints: protocol wireId, command wireId, metadata
        // length.
        final ChannelBuffer lengthAndType = ChannelBuffers.directBuffer(12);

        // First prepend the wireId of the protocol as an Integer option.
        lengthAndType.writeInt(metadata.getDescriptorForType().getFile().getOptions()
                .getExtension(CommonStructures.protocolOptions).getProtocolWireId());
        // Prepend the wireId of the command as an Integer
        lengthAndType.writeInt(metadata.getDescriptorForType().getOptions()
                .getExtension(CommonStructures.commandOptions).getCommandWireId());
        // Prepend the length of the metadata as an Integer
        lengthAndType.writeInt(length);
        return lengthAndType;
    }

}
