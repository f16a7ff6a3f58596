/*
 * Copies the reported edit state into the editor's readOnly flag, then has the editor update its
 * controls.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.EditStateListener;

class ToggleListener implements EditStateListener {

  final LayoutEditorPanel controller;

  ToggleListener(LayoutEditorPanel controller) {
    this.controller = controller;
  }

  @Override
  public void editStateChanged(boolean editState) {
    controller.readOnly = editState;
    controller.updateControls();
  }

}
