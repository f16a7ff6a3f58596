/*
 * Handles the restart button. It disables the button and runs a DicomServiceRestartWorker under an
 * uncancellable controller. The controller's dialog is tied to the button's window and shows a
 * restart message.
 */
package Viewer.Preferences;

import GuiUtilities.Worker.WorkerController;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.ViewerIconLoader;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * This class implements the listener responsible for restarting the java dicom service.
 */
class RestartDicomServiceListener implements ActionListener
{
    final LocalStoragePreferencePane pane;
    
    RestartDicomServiceListener(LocalStoragePreferencePane pane)
    {
        this.pane = pane;
    }
    
    public void actionPerformed(ActionEvent ae)
    {
        // Disabling first stops repeated clicks while the restart is in progress.
        pane.restartDicomServiceButton.setEnabled(false);
        Window windowAncestor = SwingUtilities.getWindowAncestor(pane.restartDicomServiceButton);
        // The worker is given the status label and the button, so it can report its own outcome on
        // them.
        WorkerController dsController = WorkerControllerUtilities.createUncancellableController(
        		new DicomServiceRestartWorker(pane.dicomServiceStatusLabel, pane.restartDicomServiceButton), 
        		windowAncestor, ViewerIconLoader.loadIcon("network-connect.png"),  
        		PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.RestartingDicomService.Dialog.Message"));
        dsController.start();
    }
}
