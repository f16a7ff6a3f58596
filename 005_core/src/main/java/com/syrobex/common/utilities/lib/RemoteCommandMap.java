package com.syrobex.common.utilities.lib;

import com.google.common.collect.ImmutableMap;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;

import java.util.Map;

/**
 * Finds the message type of a command from its protocol and command wire ids, as the options of
 * the loaded protobuf files give them.
 */
public class RemoteCommandMap {

	private final Map<Long, Descriptor> mCommands;

	RemoteCommandMap(Iterable<FileDescriptor> files) {
		ImmutableMap.Builder<Long, Descriptor> commands = ImmutableMap.builder();
		for (FileDescriptor file : files) {
			if (!file.getOptions().hasExtension(CommonStructures.protocolOptions)) {
				continue;
			}
			int protocolWireId = file.getOptions().getExtension(CommonStructures.protocolOptions).getProtocolWireId();
			for (Descriptor message : file.getMessageTypes()) {
				if (message.getOptions().hasExtension(CommonStructures.commandOptions)) {
					int commandWireId = message.getOptions().getExtension(CommonStructures.commandOptions)
							.getCommandWireId();
					commands.put(key(protocolWireId, commandWireId), message);
				}
			}
		}
		mCommands = commands.build();
	}

	/** The message type of the command, or null when no loaded file defines it. */
	public Descriptor getCommand(int protocolWireId, int commandWireId) {
		return mCommands.get(key(protocolWireId, commandWireId));
	}

	private static Long key(int protocolWireId, int commandWireId) {
		return ((long) protocolWireId << 32) | (commandWireId & 0xffffffffL);
	}

	public static class RemoteCommandMapFactory {

		public RemoteCommandMap newCommandMap(Iterable<FileDescriptor> files) {
			return new RemoteCommandMap(files);
		}
	}
}
