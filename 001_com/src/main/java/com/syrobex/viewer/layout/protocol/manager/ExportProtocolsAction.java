/*
 * Exports every item held by the controller's library model. It gathers each entry's value into a
 * list and hands that list to the import/export helper, using the toolbar's window as parent. The
 * export runs between beginOperation and endOperation on the shared progress view.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolImportExport;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryController;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class ExportProtocolsAction extends AbstractAction {
	final LibraryActionsController controller;

	ExportProtocolsAction(LibraryActionsController controller, String text) {
		super(text);
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only a protocol library model is accepted; any other model type throws before any
		// progress is shown.
		if(!(controller.libraryModel instanceof ProtocolLibraryController)) {
			throw new UnsupportedOperationException("Can only export sequence protocol definitions");
		}
		Collection <ProtocolEntry> protocols = this.controller.libraryModel.getItems();
		// An empty library returns here, so no progress operation is begun.
		if(protocols.isEmpty()) {
			return;
		}
		this.controller.progressView.beginOperation();
		this.controller.progressView.showMessage("Exporting Protocols: ");
		List<Object> protocolList = new ArrayList<Object>();
		for(ProtocolEntry entry: protocols) {
			protocolList.add(entry.getValue());
		}
		ProtocolImportExport.exportProtocols(protocolList,
											 SwingUtilities.windowForComponent(controller.getToolbar()),
											 this.controller.progressView);
		this.controller.progressView.endOperation();
	}
}
