/*
 * Shows a modal warning dialog over the session's primary frame, holding the DICOM preference pane
 * under an instruction label. It then saves the pane's entries and brings the primary frame
 * forward.
 */
package Viewer.Session;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Preferences.DicomPreferencePane;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

final class DicomConfigDialogTask implements Runnable {
  final ViewerSession session;
  
  DicomConfigDialogTask(ViewerSession session) {
    this.session = session;
  }

  @Override
  public void run() {
    JPanel panel = new JPanel(new BorderLayout(5, 5));
    DicomPreferencePane aetPrefs = new DicomPreferencePane(session, session.getPreferences().getPreferenceNode());
    aetPrefs.init();
    JPanel messagePanel = new JPanel(new BorderLayout(5, 5));
    messagePanel.add(new JLabel("Enter required information to search a remote Dicom Server:"), BorderLayout.SOUTH);
    panel.add(messagePanel, BorderLayout.NORTH);
    panel.add(aetPrefs, BorderLayout.CENTER);
    MultiMonitorOptionDialog.showMessageDialog(session.getPrimaryFrame(), panel, "Configure DICOM Entities", JOptionPane.WARNING_MESSAGE);
    // This runs only after the modal dialog returns, so the entries are saved however the dialog
    // was closed.
    aetPrefs.save();
    session.getPrimaryFrame().setVisible(false);
    session.getPrimaryFrame().setVisible(true);
    session.getPrimaryFrame().toFront();
  }
}
