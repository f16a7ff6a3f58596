/*
 * Resets the controller on each event it receives: cached CAD status and reports are cleared and
 * the toggle is turned off.
 */
package com.syrobex.viewer.mammocad;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class ResetListener implements EventListener {

  final MammoCadViewingFrameController controller;

  ResetListener(MammoCadViewingFrameController controller) {
    this.controller = controller;
  }

  @Override
  public void eventReceived(EventObject e) {
    controller.reset();
  }
}
