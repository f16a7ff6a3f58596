/*
 * Lists the control commands the DICOM service accepts, each paired with its wire text. The
 * constructor registers that text with EnumInstanceMap, and getMessageType uses it to look up a
 * constant by text. toString returns the wire text rather than the constant name.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.tools.lib.EnumInstanceMap;
import com.syrobex.viewer.control.ControlProtocolMessageType;

public enum DicomServiceMessageType implements ControlProtocolMessageType {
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
	
	private final String mMessage;
	
	DicomServiceMessageType(final String message) {
		mMessage = message;
		
		// Registration happens as each constant is built while the enum initializes, before any
		// lookup can run.
		EnumInstanceMap.register(mMessage, this);
	}
	
	@Override
	public String getMessage() {
		return mMessage;
	}
	
	public static boolean contains(final String s) {
		// Text that maps to no constant gives false.
		return getMessageType(s) != null;
	}
	
	public static DicomServiceMessageType getMessageType(final String messageText) {
		return EnumInstanceMap.lookup(DicomServiceMessageType.class, messageText);
	}
	
	@Override
	public String toString() {
		return getMessage();
	}
}
