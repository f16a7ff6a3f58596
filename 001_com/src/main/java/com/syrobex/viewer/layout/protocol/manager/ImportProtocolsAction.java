/*
 * Imports protocol definitions into a protocol library and stores each one as a private item in
 * the repository's store. The import helper receives the table's current rows, the table's window,
 * the controller's modality, the layout index and the progress view. Each returned definition then
 * replaces any private row with the same name. The progress operation opened before the import is
 * closed in the finally block, even when a step throws.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolExplorerTable;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolImportExport;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryController;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLookup;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolTableModel;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemStore;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class ImportProtocolsAction extends AbstractAction {
	final LibraryActionsController controller;

	ImportProtocolsAction(LibraryActionsController controller, String text) {
		super(text);
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Other library model types are rejected before progress starts, so this path needs no
		// endOperation.
		if (!(controller.libraryModel instanceof ProtocolLibraryController)) {
			throw new UnsupportedOperationException("Can only import sequence protocols");
		}

		ProtocolExplorerTable table = ((ProtocolLibraryController)this.controller.libraryModel).getTable();
		ProtocolItemStore store = controller.repository.getRepository();
		this.controller.progressView.beginOperation();
		try {
		this.controller.progressView.showMessage("Importing Protocols: ");
		List<ProtocolDefinition> protocols = ProtocolImportExport.importProtocols(((ProtocolTableModel)table.getModel()).
				getRows(),
		    SwingUtilities.windowForComponent(table), controller.modality,
				((ProtocolLibraryController) controller.libraryModel).getLayoutIndex(),
				controller.progressView);
		// Each imported definition is looked up by name among the table rows. For example,
		// importing "A" when a private row "A" exists deletes that row's protocol first and then
		// creates the new item.
		for (ProtocolDefinition protocol : protocols) {
			// A private protocol with the same name is replaced by the imported one
			ProtocolRow searchProtocol = ProtocolLookup.findByName(((ProtocolTableModel) table.getModel()).getRows(),
					protocol.getName());
			if (searchProtocol != null) {
				// A public row with the same name aborts the loop with an exception. Protocols
				// stored earlier in the loop stay stored, and the finally block still ends the
				// progress operation.
				if (searchProtocol.isPublicProtocol()) {
					throw new IllegalStateException("Cannot overwrite a public protocol");
				}
				Viewer.Util.Log.trace("Remove the existing protocol " + searchProtocol.getProtocolLabel());
				store.deletePrivateItem(searchProtocol.getProtocol());
			}
			Viewer.Util.Log.trace("Add the imported protocol " + protocol.getName());
			// A new definition is built from the imported fields and stored as a private item, so
			// it is not built in. The id, criteria and steps come from the import unchanged.
			store.createPrivateItem(new ProtocolDefinition(protocol.getUuid(), false, protocol.getModality(),
					protocol.getName(), protocol.getDescription(), protocol.getCriteria(),
					protocol.getSteps(), protocol.getFallbackSteps()));
		}
		} finally {
			this.controller.progressView.endOperation();
		}
	}
}
