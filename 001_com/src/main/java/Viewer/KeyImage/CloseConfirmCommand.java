/*
 * Answers a three-option close prompt for the key image frame: close removes the key images
 * without asking again, cancelWithAction shows the frame again, and cancel changes nothing.
 */
package Viewer.KeyImage;

import com.syrobex.lib.desktoputilities.workflow.ReadyToCloseCommand;

class CloseConfirmCommand implements ReadyToCloseCommand {
   final KeyImageComposerFrame viewer;

   CloseConfirmCommand(KeyImageComposerFrame viewer) {
      this.viewer = viewer;
   }

   @Override
   public void close() {
      viewer.getKeyImageSession().removeKeyImages(false);
   }

   @Override
   public void cancelWithAction() {
      viewer.setVisible(true);
   }

   @Override
   public void cancel() {

   }

   @Override
   public String[] getDialogOptionLabels() {
      return new String[] { "Discard & Continue", "View Key Images", "Cancel Closing" };
   }
}
