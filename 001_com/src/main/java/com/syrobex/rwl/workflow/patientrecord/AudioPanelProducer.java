/*
 * Interface that supplies the audio panel shown for an order, plus a shared implementation that
 * always yields an empty panel.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities;
import com.syrobex.rwl.dictation.AudioPanelMode;

public interface AudioPanelProducer {

	/**
	 * Ignores both arguments and reports EMPTY_PANEL as the mode.
	 */
	public static final AudioPanelProducer EMPTY_PANEL_PRODUCER = new AudioPanelProducer() {

		public AsynchronousDictationSystemUtilities.AudioPanel getAudioPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId itemId) {
			return new AsynchronousDictationSystemUtilities.AudioPanel() {
				public AudioPanelMode getAudioPanelMode() {
					return AudioPanelMode.EMPTY_PANEL;
				}
				
				// Each call builds a new blank JPanel, so callers get a different component every
				// time.
				public javax.swing.JComponent getComponent() {
					return new javax.swing.JPanel();
				}
				
			};
		}
	};
	
	public AsynchronousDictationSystemUtilities.AudioPanel getAudioPanel(WorklistOrder worklistOrder, UniversalWorkflowItemId itemId);
}
