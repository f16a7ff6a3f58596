/*
 * Names the commands sent to the DICOM service. Each constant registers its wire name with
 * EnumInstanceMap, so a received name can be mapped back to its constant, and toString returns
 * that name for writing.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.tools.lib.EnumInstanceMap;
import com.syrobex.viewer.control.ControlProtocolMessageType;
import com.syrobex.viewer.control.MessageSource;

public enum DicomServiceMessageType implements MessageSource, ControlProtocolMessageType {
	SHUTDOWN("shutdown"),
	
	RESTART("restart"),

	REINSTALL_LATER("reinstallLater"),

	UNINSTALL("uninstall"),

	STATUS("status"),

	REBUILD_DATABASE("rebuildDatabase"),
	
	STORE_SCU("storescu"),
	
	IMPORT_DICOMDIR("importDicomdir"),
	
	RELOAD_CONFIG("reloadConfiguration"),
	
	INSTANCE_COUNT_QUERY_BY_PACSKEY("instanceCountQueryByPacsKey"),
	
	INSTANCE_COUNT_QUERY_BY_STUDYUID("instanceCountQueryByStudyUid"),
	
	UNKNOWN_MESSAGE("unknownMessage");

	private final String messageName;

	private DicomServiceMessageType(String name) {
		messageName = name;
		EnumInstanceMap.register(messageName, this);
	}

	public String getMessage() {
		return messageName;
	}
	
	/**
	 * Returns false when getMessageType finds no constant for the name, so a caller can test a
	 * command before dispatching it.
	 */
	public static boolean contains(String command) {
		DicomServiceMessageType messageType = getMessageType(command);
		if (messageType == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Looks up by wire name, such as status or storescu, not by constant name such as STATUS,
	 * which is what valueOf would take.
	 */
	public static DicomServiceMessageType getMessageType(String command) {
		return EnumInstanceMap.lookup(DicomServiceMessageType.class, command);
	}
	
	public String toString() {
		return getMessage();
	}
	
}
