package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.RemoteCommandMap;
import com.syrobex.common.utilities.lib.ResourceBundleBuilder.DefaultResources;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.replay.ReplayingDecoder;

/**
 * This decoder reads the metadata of a command, then maps the serialized proto to its class
 * using the remote command map.
 */
public class MappedProtobufDecoder extends ReplayingDecoder<MappedProtobufDecoder.Steps> {
	static enum Steps {Init, MetadataProtocolId, MetadataCommandId, MetadataLength, Metadata, Message}

	private final RemoteCommandMap mRemoteCommandMap;
	private final Protobufs mProtobufs;
	private final int mExpectedMetadataProtocolId;
	private final int mExpectedMetadataCommandId;
	private int mMetadataLength; /* Length in bytes of CommandMetadata */
	private CommonStructures.CommandMetadata mMetadata;
	private Message mMessageInstance;

	@Inject
	MappedProtobufDecoder(@DefaultResources RemoteCommandMap remoteCommandMap, Protobufs protobufs) {
		super(Steps.Init);

		mProtobufs = Preconditions.checkNotNull(protobufs);
		mRemoteCommandMap = Preconditions.checkNotNull(remoteCommandMap);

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
				final Descriptors.Descriptor command = mRemoteCommandMap.getCommand(
					mMetadata.getProtocolWireId(),
					mMetadata.getCommandWireId());

				if (command != null) {
					mMessageInstance = mProtobufs.getDefaultInstance(command);

				} else {
					//A default "unmapped" proto to be used to note that a proto has not yet been mapped,
					//so one by this name could not be found.
					mMessageInstance = CommonStructures.NonRegisteredMessage.getDefaultInstance();
				}

				checkpoint(Steps.Message);

			} else {
				//There are no additional bytes to process, return
				checkpoint(Steps.Init);

				return new ProtobufAndMetadata(mMetadata, (Message)null);
			}

		case Message:
			//performed in default

		default:
			//Read and parse the command bytes
			final ChannelBuffer messageData = buffer.readBytes(mMetadata.getCommandLength());

			final Message message = mMessageInstance.newBuilderForType()
				.mergeFrom(messageData.array())
				.build();

			//Return to our start state
			checkpoint(Steps.Init);

			//Return the metadata and command as a result of the in-progress decode
			return new ProtobufAndMetadata(mMetadata, message);
		}
	}

	private void init() {
		mMetadataLength = -1;
		mMetadata = null;
		mMessageInstance = null;
	}
}
