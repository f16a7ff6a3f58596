package com.syrobex.rwl.documentviewer;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.workflow.scanneddoc.ui.RenderedComponent;

/**
 * Implementations in this package expect calls on the event dispatch thread.
 */
public interface WorklistDocumentViewer {

	/**
	 * Shows the message in the document viewer.
	 * @param id the id of the message being displayed.
	 * @param type the type of the message being displayed.
	 * @param component the component to be shown in the viewer.
	 * @param showType information on when a document viewer will be displayed.
	 */
	void show(UniversalWorkflowItemId id, DocumentType type, RenderedComponent component, ShowType showType);

	/**
	 * Removes whatever is shown for the type, leaving its tab empty.
	 */
	void clear(DocumentType type);

	void dispose();

	/**
	 * Each constant needs a matching tab in the implementation or show and clear fail.
	 */
	public enum DocumentType {
		SCANNED_DOC;
	}

	public enum ShowType {
		/**
		 * Always show the document viewer.
		 */
		ALWAYS_SHOW,
		/**
		 * Let the preference determine if the viewer will be displayed.
		 */
		FOLLOW_PREFERENCE,
		/**
		 * Show only if the document viewer is currently visible and not minimized.
		 */
		FOLLOW_CURRENT_STATE;
	}
}
