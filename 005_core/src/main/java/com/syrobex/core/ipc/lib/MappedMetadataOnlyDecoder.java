package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.protobuf.ByteString;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.replay.ReplayingDecoder;

/**
 * An optimized decoder for when you only need the metadata out of your request.
 * The command is kept as raw bytes; if there is no command, it is null.
 */
public class MappedMetadataOnlyDecoder extends ReplayingDecoder<MappedMetadataOnlyDecoder.Steps> {
	static enum Steps {Init, MetadataProtocolId, MetadataCommandId, MetadataLength, Metadata, Message}

	private final int mExpectedMetadataProtocolId;
	private final int mExpectedMetadataCommandId;
	private int mMetadataLength; /* Length in bytes of CommandMetadata */
	private CommonStructures.CommandMetadata mMetadata;

	@Inject
	MappedMetadataOnlyDecoder() {
		super(Steps.Init);

		mExpectedMetadataProtocolId = CommonStructures.CommandMetadata
			.getDescriptor()
			.getFile()
			.getOptions()
			.getExtension(CommonStructures.protocolOptions)
			.getProtocolWireId();

		mExpectedMetadataCommandId = CommonStructures.CommandMetadata
			.getDescriptor()
			.getOptions()
			.getExtension(CommonStructures.commandOptions)
			.getCommandWireId();

		init();
	}

	@Override
	protected ProtobufAndMetadata decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer,
			Steps currentStep) throws Exception {

		switch (currentStep) {
		case Init:
			init();
			checkpoint(Steps.MetadataProtocolId);

		case MetadataProtocolId:
			final int metadataProtocolId = buffer.readInt();

			Preconditions.checkArgument((metadataProtocolId == mExpectedMetadataProtocolId),
				"Expected metadata protocol ID is %s but retrieved value was %s",
				mExpectedMetadataProtocolId, metadataProtocolId);

			checkpoint(Steps.MetadataCommandId);

		case MetadataCommandId:
			final int metadataCommandId = buffer.readInt();

			Preconditions.checkArgument((metadataCommandId == mExpectedMetadataCommandId),
				"Expected metadata command ID is %s but retrieved value was %s",
				mExpectedMetadataCommandId, metadataCommandId);

			checkpoint(Steps.MetadataLength);

		case MetadataLength:
			mMetadataLength = buffer.readInt();

			Preconditions.checkArgument((mMetadataLength > 0),
				"Expected metadata length to be positive but was %s",
				mMetadataLength);

			checkpoint(Steps.Metadata);

		case Metadata:
			final ChannelBuffer metadata = buffer.readBytes(mMetadataLength);

			mMetadata = CommonStructures.CommandMetadata.parseFrom(metadata.array());

			if (mMetadata.getCommandLength() > 0) {
				checkpoint(Steps.Message);

			} else {
				//There are no additional bytes to process, return
				checkpoint(Steps.Init);

				return new ProtobufAndMetadata(mMetadata, (ByteString) null);
			}

		case Message:
			//performed in default

		default:
			//Read the command bytes without parsing them
			final ChannelBuffer messageData = buffer.readBytes(mMetadata.getCommandLength());
			final ByteString byteString = ByteString.copyFrom(messageData.toByteBuffer());

			//Return to our start state
			checkpoint(Steps.Init);

			//Return the metadata and command as a result of the in-progress decode
			return new ProtobufAndMetadata(mMetadata, byteString);
		}
	}

	private void init() {
		mMetadataLength = -1;
		mMetadata = null;
	}
}
