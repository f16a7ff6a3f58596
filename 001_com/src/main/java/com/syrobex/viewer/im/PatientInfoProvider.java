/*
 * Supplies chat account details from the workflow item open in the session's primary frame. It
 * reads them again on every call instead of caching them. Display name and group name are the
 * accession number and patient ID of the order derived from the workflow item ID. The specialty
 * name is the formatted patient name, and the location is the session's PACS identifier.
 */
package com.syrobex.viewer.im;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.worklist.integration.OrderId;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Session.ViewerSession;

final class PatientInfoProvider implements ChatAccountInfo {
	final ViewerSession session;

	PatientInfoProvider(ViewerSession session) {
		this.session = session;
	}

	@Override
	public String getDisplayName() {
		return getOrderId().getAccessionNumber();
	}

	@Override
	public String getGroupName() {
		return getOrderId().getPatientId();
	}

	@Override
	public String getSpecialtyName() {
		String name = session.getPrimaryFrame().getFrameContext().getPatientName();
		// Blank names are returned without formatting.
		if(!StringCheck.isStringBlank(name)) {
			name = DicomTagFormatterUtilities.formatPatientName(name);
		}
		return name;
	}

	@Override
	public boolean isEnabled() {
		// True only while ViewerFrameUtils reports the current workflow item as active.
		return ViewerFrameUtils.isActiveWorkflowItem(getWorkflowItemId());
	}

	@Override
	public String getLocationName() {
		return session.getPacsIdentifier();
	}

	private OrderId getOrderId() {
		return ViewerFrameUtils.toOrderId(getWorkflowItemId());
	}

	private UniversalWorkflowItemId getWorkflowItemId() {
		return session.getPrimaryFrame().getFrameContext().getWorkflowItemId();
	}
}
