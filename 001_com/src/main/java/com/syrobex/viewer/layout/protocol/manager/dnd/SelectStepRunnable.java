/*
 * Deferred task that sets the preview model's layout state to a newly dropped step. It is queued
 * with invokeLater, so it runs after the drop handling has returned.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

class SelectStepRunnable implements Runnable {
  final DefinitionStep step;
  final StepDefinitionDropHandler handler;

  SelectStepRunnable(StepDefinitionDropHandler handler, DefinitionStep step) {
    this.handler = handler;
    this.step = step;
  }

  @Override
  public void run() {
    handler.preview.getModel().setLayoutState(step);
  }
}
