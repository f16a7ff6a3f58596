/*
 * Routes search progress and outcomes to a SearchResultsPane. Informational text goes to the
 * central error reporter for the pane's session. Results are synced into the pane's data cache
 * before the study table and the detail series are refreshed. Status messages reach the
 * master-detail panel only if that was enabled at construction, and confirmations and warnings
 * appear as dialogs parented to the pane's window.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.StatusMessage;

import MelvaVo.CentralErrorReporter;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class DicomSearchCallback implements SearchCallback
{
	final boolean showStatusPanel;
	final SearchResultsPane panel;
	
	DicomSearchCallback(SearchResultsPane panel, boolean showStatusPanel) {
		this.panel = panel;
		this.showStatusPanel = showStatusPanel;
	}

	@Override
	public void showInfo(String reason)
	{
		CentralErrorReporter.getInstance().logMessage( panel.session, reason);
	}

	@Override
	public void showResults(List allStudies, List studiesFromSameDataSource)
	{
		panel.dataCache.syncStudies(allStudies, studiesFromSameDataSource);
		panel.refreshStudyTable();
		panel.updateDetailSeries();
	}

	@Override
	public void showStatus(StatusMessage status)
	{
		if ( showStatusPanel ) {
			panel.getMasterDetailPanel().setPanelMessage(status);
		}
	}

	@Override
	public boolean askConfirm(String title, String message) 
	{
		Object[] defaultOptions = {"Login", "Cancel"};
        // With custom options the dialog returns the index of the chosen option. Login, at index
        // 0, therefore matches YES_OPTION and returns true, and any other answer returns false.
        int answer = MultiMonitorOptionDialog.showOptionDialog(
        			SwingUtilities.windowForComponent(this.panel),
        			message + "\nPlease log in again to continue your search.",
        			title,
        			JOptionPane.YES_NO_OPTION,
        			JOptionPane.QUESTION_MESSAGE,
        			null,
        			defaultOptions,
        			defaultOptions[0]);
        return answer == JOptionPane.YES_OPTION;
	}

	@Override
	public void showWarning( String warnings)
	{
		// DEFAULT_OPTION shows a single acknowledge button, and the return value is ignored, so
		// this only informs the user.
		MultiMonitorOptionDialog.showConfirmDialog(
				SwingUtilities.windowForComponent(this.panel),
				warnings,
				"Error Searching",
				JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
	}
}
