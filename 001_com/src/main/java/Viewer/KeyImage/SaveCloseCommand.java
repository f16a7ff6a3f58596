/*
 * Implements the close workflow for the key image frame. discard removes the key images without
 * asking, save sends them to the stored send location (PACS or RIS), and cancel does nothing.
 */
package Viewer.KeyImage;

import Viewer.Util.Log;

import com.syrobex.lib.desktoputilities.workflow.CloseCommand;

/**
 * Decides what to do when the user tries to close the key image viewer with key images.
 */
class SaveCloseCommand implements CloseCommand {
   final KeyImageComposerFrame viewer;

   SaveCloseCommand(KeyImageComposerFrame viewer) {
      this.viewer = viewer;
   }

   @Override
   public void discard() {
      viewer.getKeyImageSession().removeKeyImages(false);
   }

   @Override
   public void save() {
      final String location = viewer.getKeyImageSession().getSendLocation();
      if (location.equals("Send To PACS")) {
         KeyImageComposerHandler.sendToPacs(viewer, true);
      } else if (location.equals("Send To RIS")) {
         KeyImageComposerHandler.sendToRis(viewer);
      } else {
         Log.error("Unknown key image save location: " + location);
      }
   }

   @Override
   public void cancel() {

   }
}
