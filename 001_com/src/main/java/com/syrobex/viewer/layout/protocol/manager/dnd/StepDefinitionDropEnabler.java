/*
 * Drop enabler that makes a preview accept step definitions by installing a
 * StepDefinitionDropHandler on the preview's inner scroll pane.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import MelvaVo.DropStepScrollPane;
import MelvaVo.StepComponentFactory;

import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;

final class StepDefinitionDropEnabler implements DropEnabler {

  final StepComponentFactory factory;

  StepDefinitionDropEnabler(StepComponentFactory factory) {
    this.factory = factory;
  }

  public void enableDrop(DropStepScrollPane preview) {
    DropSupport.enableDropSupport(preview.getScrollPane(), new StepDefinitionDropHandler(preview, factory));
  }

  @Override
  public void enableDropSupport(Object target) {
    // The target must be a DropStepScrollPane; any other type makes the cast throw
    // ClassCastException.
    enableDrop((DropStepScrollPane) target);
  }

}
