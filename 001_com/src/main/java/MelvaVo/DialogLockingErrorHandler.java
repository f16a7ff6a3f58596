/*
 * Reports worklist locking failures to the user by showing the given message in a modal message
 * dialog; WorkflowOrderController falls back to this handler whenever no other locking error
 * handler is set.
 */
package MelvaVo;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import javax.swing.JOptionPane;

/**
 * An implementation of the WorklistLockingErrorHandler, which uses message
 * dialogs to display the errors.
 */
class DialogLockingErrorHandler implements WorklistLockingErrorHandler {

   final WorkflowOrderController owner;

   DialogLockingErrorHandler(final WorkflowOrderController __owner) {
      super();
      owner = __owner;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void lockError(final String message, final UniversalWorkflowItemId item) {
      // A null parent places the dialog over a default frame, and only the message text is shown,
      // not the item id.
      JOptionPane.showMessageDialog(null, message);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void unknownLockingError(final String message, final UniversalWorkflowItemId item) {
      JOptionPane.showMessageDialog(null, message);
   }
}
