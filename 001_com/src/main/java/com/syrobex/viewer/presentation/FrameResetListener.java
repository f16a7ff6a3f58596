/*
 * On each workflow action event, wipes the manager's cached state, then reloads presentations
 * shared from the extended frame.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class FrameResetListener implements EventListener {
   final PresentationStateManager owner;

   FrameResetListener(PresentationStateManager owner) {
      this.owner = owner;
   }

   @Override
   public void eventReceived(EventObject e) {
      this.owner.reset();
      // This must follow reset, because the copy happens only while the presentation map is empty.
      this.owner.loadExtensionPresentations();
   }
}
