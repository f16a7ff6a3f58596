/*
 * Swing action that opens the break-glass dialog over the enclosing frame. It then opens the
 * patient the dialog reports. actionPerformed builds a fresh chain each time: a search handler, a
 * listener chosen by what the service supports, an AccessGrantRequest wrapped in
 * BreakGlassAccessGrant, and the dialog. The selected patient id is read right after setVisible
 * returns.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class BreakGlassAction extends AbstractAction {
    private static final String actionName = "Break-Glass Access...";
	private static final String iconPath = "key_16.png";
	private static final String shortDescription = "Access restricted patient studies";

	private final SearchCallback resultsCallback;
	private final BreakGlassAccess accessService;
	private final SearchActionListener searchListener;
	private final SearchStateProvider searchState;

	private final Component parent;
	
	private final String studyKey;
	
	/**
	 * Both flags are passed on unchanged: allowAugmented to the search handler and restrictedOnly
	 * to the dialog.
	 */
	private final boolean allowAugmented;
	private final boolean restrictedOnly;

	public BreakGlassAction(final Component a_parent, final boolean a_allowAugmented, final boolean a_restrictedOnly, 
	                        final BreakGlassAccess a_accessService, final SearchCallback a_resultsCallback, final String a_studyKey,
	                        final SearchStateProvider a_searchState, final SearchActionListener a_searchListener) {
		putValue(Action.NAME, actionName);
        putValue(Action.SMALL_ICON, IconLoader.loadIcon(iconPath));
		putValue(Action.LARGE_ICON_KEY, IconLoader.loadIcon(iconPath));
        putValue(Action.SHORT_DESCRIPTION, shortDescription);
		
		parent = a_parent;
		allowAugmented = a_allowAugmented;
		restrictedOnly = a_restrictedOnly;
		accessService = a_accessService;
		resultsCallback = a_resultsCallback;
		studyKey = a_studyKey;
		searchState = a_searchState;
		searchListener = a_searchListener;
	}
	
	@Override
	public void actionPerformed(final ActionEvent a_event) {
		final Window parentWindow = SwingUtilities.getWindowAncestor(parent);
		
		// Does nothing unless the parent sits inside a JFrame, because the dialog is built with a
		// JFrame owner.
		if (null == parentWindow || !(parentWindow instanceof JFrame)) {
			return;
		}
		else if (null == searchState.getIdText()) {
			return;
		}
		
		final JFrame parentFrame = (JFrame)parentWindow;

		final BreakGlassSearchHandler searchHandler = new BreakGlassSearchHandler(allowAugmented, resultsCallback, searchState);
		
		// A new AccessGrantRequest per invocation means no pending grant future carries over from
		// an earlier dialog.
		final AccessGrantListener accessListener = createAccessListener();
		final AccessGrantRequest accessRequest = new AccessGrantRequest(accessService, accessListener);
		final BreakGlassAccessGrant breakGlassAccess = new BreakGlassAccessGrant(accessRequest);
		
		final BreakGlassDialog patientSearchDialog = new BreakGlassDialog(parentFrame, studyKey, restrictedOnly, searchHandler, breakGlassAccess);
		
		GuiUtilities.centerWindowOnParent(parentFrame, patientSearchDialog);
		patientSearchDialog.setVisible(true);
		
		// A blank id leaves the search listener uncalled.
		handleAccessGranted(patientSearchDialog.getSelectedPatientId());
		
	}
	
	private AccessGrantListener createAccessListener() {
		// A BreakGlassServiceListener reports progress only when the service supports the DICOM
		// access check; otherwise the shared no-op listener is used.
		return accessService.isDicomAccessCheckSupported() ? new BreakGlassServiceListener(accessService) : AccessGrantListener.noOp;
	}
	
	private void handleAccessGranted(final String a_accessedPatientId) {
		if (!StringCheck.isStringBlank(a_accessedPatientId)) {
			// Tells the listener, in this order, that the search finished, the id as status text,
			// and a match built from that single id.
			searchListener.onSearchFinished();
			searchListener.onSearchStatus(a_accessedPatientId);

			searchListener.onMatchSelected(LoaderUtilities.buildPatientIdsMatch(Collections.singleton(a_accessedPatientId)));
		}
	}
}
