/*
 * Forwards every row selection change in the results table to the status window, so it can enable
 * or disable its View button.
 */
package MelvaVo;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DialogSelectionListener implements ListSelectionListener
{
    final RetrieveStatusFrame dialog;

    DialogSelectionListener(RetrieveStatusFrame dialog) { this.dialog = dialog; }            

    public void valueChanged(ListSelectionEvent lse)
    {
        dialog.updateViewButton();
    }
}
