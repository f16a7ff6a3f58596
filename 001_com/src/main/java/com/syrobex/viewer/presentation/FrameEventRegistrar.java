/*
 * The manager registers this as the frame's close listener; it detaches the manager's reset
 * listener from workflow action events, undoing the constructor's subscription.
 */
package com.syrobex.viewer.presentation;

import Viewer.Event.WorkflowActionEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class FrameEventRegistrar implements WorkflowContextConsumer {
   final PresentationStateManager owner;

   FrameEventRegistrar(PresentationStateManager owner) {
      this.owner = owner;
   }

   @Override
   public void accept(ViewingFrame frame) {
      frame.removeEventListener(WorkflowActionEvent.class, this.owner.frameResetListener);
   }
}
