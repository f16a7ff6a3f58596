/*
 * Supplies a painter for one definition step on demand: each getPainter call asks the step
 * component factory to build step info from the step's definition and returns its layout step.
 */
package com.syrobex.viewer.layout.protocol.manager;

import MelvaVo.Painter;
import MelvaVo.PainterProvider;
import MelvaVo.StepComponentFactory;

import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

final class ItemHandleProvider implements PainterProvider {

  final StepComponentFactory manager;
  final DefinitionStep item;

  ItemHandleProvider(StepComponentFactory manager, DefinitionStep item) {
    this.manager = manager;
    this.item = item;
  }

  @Override
  public Painter getPainter() {
    return manager.createStepInfo(item.getDefinition()).getLayoutStep();
  }
}
