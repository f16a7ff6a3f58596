/*
 * Holds the data flavor for dragged step definitions and attaches step-definition drag and drop to
 * components. StepDefinitionView labels become drag sources. The accordion pane becomes a drop
 * target that removes dragged preview steps. createDropEnabler returns an enabler that installs
 * step insertion on preview scroll panes.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Panel.AccordionPane;

import MelvaVo.StepComponentFactory;
import MelvaVo.StepDefinitionView;

import com.syrobex.lib.guiutilities.dnd.DragSupport;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.awt.datatransfer.DataFlavor;

/**
 * Static class used to attach drag specification for step definitions to UI components
 */
public class StepDefinitionDragDrop {

  /**
   * A JVM-local object-reference flavor, so the StepDefinition object itself is handed over within
   * this JVM. If the class cannot be resolved, the error is logged and the flavor stays null.
   */
  static DataFlavor STEP_DEFINITION_FLAVOR;
  static {
    try {
      STEP_DEFINITION_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref;class="
                                              + StepDefinition.class.getCanonicalName());
    } catch (ClassNotFoundException e) {
      DebugManager.getDefault().printException("Cannot instantiate StepDefinition drag and drop flavor.", e);
    }
  }

  public static void enableDrag(StepDefinitionView switchLabel) {
    DragSupport.enableDragSupport(createDraggable(switchLabel), new StepDefinitionDragSpecification());
  }

  public static void enableDrop(AccordionPane protocolPreview) {
    // The handler installed here reacts to preview steps carrying the preview flavor, not to step
    // definitions.
    DropSupport.enableDropSupport(protocolPreview, new StepPreviewDeleteDropHandler());
  }

  public static DropEnabler createDropEnabler(StepComponentFactory factory) {
    return new StepDefinitionDropEnabler(factory);
  }

  private static DraggableComponent createDraggable(StepDefinitionView switchLabel) {
    return new StepDefinitionDraggable(switchLabel);
  }

}
