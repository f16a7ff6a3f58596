/*
 * Routes two action commands to the extender's source: ADD-KEY-IMAGE discards changes and
 * KEY-IMAGE-FRAME finishes editing. Any other command does nothing.
 */
package Viewer.KeyImage;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

public class KeyImageActionHandler extends AbstractActionHandler {
   private final KeyImageFrameExtender extender;

   public KeyImageActionHandler(KeyImageFrameExtender extender) {
      this.extender = extender;
   }

   @Override
   public void executeAction(ActionEvent event) {
      // Calls equals on the command, so an event whose command is null throws here.
      if (event.getActionCommand().equals("ADD-KEY-IMAGE")) {
         extender.getSource().discardChanges();
      } else if (event.getActionCommand().equals("KEY-IMAGE-FRAME")) {
         extender.getSource().finishEditing();
      }
   }
}
