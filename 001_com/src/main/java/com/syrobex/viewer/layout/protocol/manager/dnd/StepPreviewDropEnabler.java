/*
 * Drop enabler that lets a preview reorder its own steps by installing a
 * StepPreviewReorderDropHandler on its inner scroll pane. The target must be a DropStepScrollPane.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import MelvaVo.DropStepScrollPane;

import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;

final class StepPreviewDropEnabler implements DropEnabler {

  public void enableDrop(DropStepScrollPane preview) {
    DropSupport.enableDropSupport(preview.getScrollPane(), new StepPreviewReorderDropHandler(preview));
  }

  @Override
  public void enableDropSupport(Object target) {
    enableDrop((DropStepScrollPane) target);
  }

}
