/*
 * When a chat order changes, reloads the matching workflow item in this session. It passes the
 * order's patient ID, accession number and PACS identifier, with load intention UNKNOWN_INTENTION.
 */
package com.syrobex.viewer.im;

import Viewer.Gui.Mainframe.WorkflowItemLoader;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.im.model.ChatOrder;
import com.syrobex.worklist.workflow.WorklistLoadType;

final class WorklistOpener implements ChatEventListener {
	final ViewerSession session;

	WorklistOpener(ViewerSession session) {
		this.session = session;
	}

	@Override
	public void onChanged(ChatOrder provider) {
		WorkflowItemLoader.refreshWorkflowItem(
				provider.getPatientId(),
				provider.getAccessionNumber(),
				session,
				provider.getPacsIdentifier(),
				WorklistLoadType.UNKNOWN_INTENTION);
	}
}
