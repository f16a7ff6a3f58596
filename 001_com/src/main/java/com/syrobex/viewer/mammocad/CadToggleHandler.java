/*
 * Handles the CAD marks toggle by asking the extender's controller to refresh the viewer's views;
 * it changes no state itself.
 */
package com.syrobex.viewer.mammocad;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class CadToggleHandler extends AbstractActionHandler {

  final MammoCadFrameExtender extender;

  CadToggleHandler(MammoCadFrameExtender extender) {
    this.extender = extender;
  }

  @Override
  public void executeAction(ActionEvent e) {
    extender.controller.refreshViewer();
  }
}
