/*
 * Holds the flavor for dragging steps that are already in a preview. It creates the enablers and
 * draggable wrappers, and provides the transferable extraction that the preview drag and drop
 * classes share.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ui.StepView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class StepPreviewDragDrop {
  /**
   * A JVM-local reference to the DraggableComponent itself, so drop handlers get both the Swing
   * component and its model. If the class cannot be resolved, the error is logged and the flavor
   * stays null.
   */
  static DataFlavor PREVIEW_FLAVOR;

  static {
    try {
      PREVIEW_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref;class="
                                       + DraggableComponent.class.getCanonicalName());
    } catch (ClassNotFoundException e) {
      DebugManager.getDefault().printException("Cannot instantiate StepPreview drag and drop flavor.", e);
    }
  }

  public static DragEnabler createDragEnabler() {
    return new StepPreviewDragEnabler();
  }

  public static DropEnabler createDropEnabler() {
    return new StepPreviewDropEnabler();
  }

  static DraggableComponent createDraggable(StepView stepView) {
    return new StepPreviewDraggable(stepView);
  }

  /**
   * Returns null after an IOException, which the canDrop checks treat as not droppable. An
   * unsupported flavor is rethrown as an IllegalStateException.
   */
  static DraggableComponent extractComponent(Transferable transferable) {
    DraggableComponent component = null;
    try {
      component = (DraggableComponent) transferable.getTransferData(PREVIEW_FLAVOR);
    } catch (UnsupportedFlavorException e) {
      throw new IllegalStateException("Unexpected UnsupportedFlavorException.");
    } catch (IOException e) {
      Log.warning("Unepected IO exception while trying to get drag and drop transfer data:" + PREVIEW_FLAVOR);
    }
    return component;
  }
}
