package com.syrobex.common.utilities.lib;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

/**
 * One IPC command as it travels: its metadata, and its payload either as a message or, when it is
 * passed on without being parsed, as bytes. Either payload may be null for a metadata-only command.
 */
public final class ProtobufAndMetadata {

	private final CommonStructures.CommandMetadata mMetadata;
	private final Message mProtobuf;
	private final ByteString mByteString;

	public ProtobufAndMetadata(CommonStructures.CommandMetadata metadata, Message protobuf) {
		mMetadata = metadata;
		mProtobuf = protobuf;
		mByteString = null;
	}

	public ProtobufAndMetadata(CommonStructures.CommandMetadata metadata, ByteString byteString) {
		mMetadata = metadata;
		mProtobuf = null;
		mByteString = byteString;
	}

	public CommonStructures.CommandMetadata getMetadata() {
		return mMetadata;
	}

	public boolean hasProtobuf() {
		return mProtobuf != null;
	}

	public Message getProtobuf() {
		return mProtobuf;
	}

	/** The payload as bytes: the unparsed bytes, or the serialized message. */
	public ByteString getByteString() {
		return mProtobuf != null ? mProtobuf.toByteString() : mByteString;
	}

	@Override
	public String toString() {
		return "metadata {\n" + mMetadata + "}\ncommand {\n" + (mProtobuf != null ? mProtobuf : mByteString) + "}";
	}
}
