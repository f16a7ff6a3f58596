package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.ViewerIconLoader;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Listens for menu item actions to delete a case or a collection
 * and does so.
 */
class DeleteListener implements ActionListener
{
    /**
     * The parent search frame.
     */
    private SearchFrame frame;
    
    /**
     * The master detail panel holder.
     */
    MasterDetailHolder masterDetail;
    
    /**
     * If true, delete the selected master rows, otherwise delete the detail ones.
     */
    private boolean useMaster;
    
    /**
     * Construct a delete listener.
     */
    public DeleteListener(SearchFrame frame, MasterDetailHolder masterDetail, boolean useMaster)
    {
        this.frame = frame;
        this.useMaster = useMaster;
        this.masterDetail = masterDetail;
    }
    
    /**
     * Handle the selection of a menu item from the master detail panel popup menu.
     */
    public void actionPerformed(ActionEvent e)
    {
        JMenuItem menuItem = (JMenuItem)e.getSource();
        String actionCommand = menuItem.getActionCommand(); 
        // The command strings must match the menu items' action commands exactly; an unmatched
        // command does nothing.
        if (actionCommand.equals("Delete selected cases")) {
            deleteSelectedCases();
        } 
        else if (actionCommand.equals("Delete selected collections")) {
            deleteSelectedCollections();
        }
    }
    
    /**
     * Remove the given deleted collections or cases from the table.
     */
    final void removeFromTable(Collection deleted) {
        // Both search panels drop the deleted items from their tables.
        TeachingFileFrameExtender extender = CaseListFrameExtender.findExtender(frame);
        extender.refreshSearches(deleted);
    }
    
    /**
     * Delete the selected teaching cases.
     */
    private void deleteSelectedCases()
    {
        Collection c;
        // Cases may be picked from either table, so the flag decides which selection holds them.
        if (useMaster) {
            c = masterDetail.getMasterDetailPanel().getMasterSelections();
        } 
        else {
            c = masterDetail.getMasterDetailPanel().getDetailSelections();
        }
        // The count only shapes the wording; an empty selection still gets the singular prompt
        // and, if confirmed, an empty delete request.
        if (confirmDelete("teaching case", c.size())) {
            ViewerSession session = frame.getSession();
            DeleteCasesTask task = new DeleteCasesTask(this, session, c);
            String workingIconName = "connect-to-server.png";
            // The delete runs on a cancellable background worker so the server call does not block
            // the Swing thread.
            WorkerControllerUtilities.createCancellableController(task, frame, ViewerIconLoader.loadIcon(workingIconName), "Searching Teaching Files").start();
        }
    }

    /**
     * Delete the selected teaching case collections.
     */
    private void deleteSelectedCollections()
    {
        Collection c = masterDetail.getMasterDetailPanel().getMasterSelections();
        if (confirmDelete("teaching collection", c.size())) {
            ViewerSession session = frame.getSession();
            DeleteCollectionsTask task = new DeleteCollectionsTask(this, session, c);
            String workingIconName = "connect-to-server.png";
            WorkerControllerUtilities.createCancellableController(task, frame, ViewerIconLoader.loadIcon(workingIconName), "Searching Teaching Files").start();
        }
    }
    
    /**
     * User confirmation of delete.
     */
    private boolean confirmDelete(String type, int count) {
        StringBuffer sb = new StringBuffer();
        sb.append("Are you sure you want to delete ");
        // For example, a count of 3 gives "these 3 teaching cases?", and a count of 1 or 0 gives
        // "this teaching case?".
        if (count > 1) {
            sb.append("these ").append(count).append(' ').append(type).append("s?");
        } 
        else {
            sb.append("this ").append(type).append("?");
        }
        int answer = MultiMonitorOptionDialog.showConfirmDialog(frame, sb.toString(), "Delete " + type + "s", JOptionPane.YES_NO_OPTION);
        // Zero is JOptionPane.YES_OPTION; No and closing the dialog both count as refusal.
        return 0 == answer;
    }

    /**
     * Display the given exception and error message to the user.
     */
    final void showError(String title, String message, Throwable error) {
        // The error is logged before the modal dialog is shown, so the log entry exists even while
        // the dialog waits.
        Log.exception(title + ": " + message, error);
        MultiMonitorOptionDialog.showConfirmDialog(
            frame,
            message,
            title,
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE);
    }
}
