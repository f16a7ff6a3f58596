/*
 * Supplies the session's current anatomical orientation as an always-enabled configurable value.
 * ProtocolRepositoryManager hands it to StepMetadataProvider when it builds the MG protocol view.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Util.ConfigurableValue;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

class ModalityOrientationProvider implements ConfigurableValue {

	final ProtocolRepositoryManager manager;
	
	ModalityOrientationProvider(ProtocolRepositoryManager manager) {
		this.manager = manager;
	}
	   
	@Override
	public boolean isEnabled() { return true; }

	@Override
	public AnatomicalOrientation getValue() {
		// Read from the session on every call, so later orientation changes are seen without a new
		// provider.
		return manager.session.getAnatomicalOrientation();
	}
}
