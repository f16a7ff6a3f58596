/*
 * Connects the generic control-protocol processor to the DICOM service. Message text is resolved
 * through DicomServiceMessageType, while execution and error replies are delegated to
 * DicomServiceMessageExecutor.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.viewer.control.ControlProtocolMessageProcessor;
import com.syrobex.viewer.control.ControlProtocolMessageType;
import com.syrobex.viewer.control.ControlProtocolResponseMessage;

import java.io.PrintWriter;
import java.util.Map;

public class DicomServiceMessageProcessor extends ControlProtocolMessageProcessor {
	
	@Override
	public boolean isKnownMessageType(final String messageType) {
		// True exactly when the text maps to a registered DicomServiceMessageType constant.
		return DicomServiceMessageType.contains(messageType);
	}
	
	@Override
	protected ControlProtocolMessageType getMessageType(final String messageType) {
		return DicomServiceMessageType.getMessageType(messageType);
	}
	
	@Override
	public ControlProtocolResponseMessage execute(final PrintWriter out, final ControlProtocolMessageType messageType,
												  final Map message) {
		return DicomServiceMessageExecutor.execute(messageType, message, out);
	}
	
	@Override
	public ControlProtocolResponseMessage createErrorMessage(final String errorMessage) {
		// Error replies have the same shape as executor replies: the ERROR code entry, then the
		// text under the message key.
		return DicomServiceMessageExecutor.createResponseMessage(DicomServiceStatusCode.ERROR, errorMessage);
	}
}
