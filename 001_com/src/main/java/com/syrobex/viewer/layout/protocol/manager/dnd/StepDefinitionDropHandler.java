/*
 * Accepts step definitions dropped onto a step preview and inserts them as new steps. canDrop is
 * the shared check: StepDefinitionDropTargetListener calls it on every drag-over to accept or
 * reject and to show a message, and handleDrop calls it again before inserting. The handler owns
 * the preview's auto-scroller, which the listener drives and which is stopped on drop, rejection
 * or exit. After insertion, selecting the new step is queued on the event thread through
 * SelectStepRunnable.
 */
package com.syrobex.viewer.layout.protocol.manager.dnd;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.DropStepScrollPane;
import MelvaVo.PriorsTabbedPane;
import MelvaVo.StepComponentFactory;

import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.dnd.DragAnimationLayer;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericDropEvent;
import com.syrobex.lib.guiutilities.dnd.DropTargetGenericEvent;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

class StepDefinitionDropHandler implements DropHandler {

  final DropStepScrollPane preview;
  /**
   * Used only to build step info for the priors check in canDrop.
   */
  private final StepComponentFactory protocol;
  final AutoScrollTimerTask autoScroller;

  public StepDefinitionDropHandler(DropStepScrollPane preview, StepComponentFactory protocol) {
    this.preview = preview;
    this.protocol = protocol;
    this.autoScroller = new AutoScrollTimerTask(this.preview);
  }

  @Override
  public boolean isDataFlavorSupported(List dataFlavors) {
    return dataFlavors.contains(StepDefinitionDragDrop.STEP_DEFINITION_FLAVOR);
  }

  @Override
  public boolean handleDrop(DropTargetDropEvent dtde) {
    // Stops the timer first so the view does not keep moving while the insertion index is worked
    // out, and clears the selection that marked the drop position.
    stopScrolling();
    // Passes DragAnimationLayer.NONE here rather than the drag layer the listener passes during
    // drag-over.
    if (!canDrop(new DropTargetGenericDropEvent(dtde), DragAnimationLayer.NONE)) {
      return false;
    }
    // The copy action matches the copy cursor of StepDefinitionDragSpecification.
    dtde.acceptDrop(DnDConstants.ACTION_COPY);
    DropLocation location = DropLocationResolver.resolveDropLocationInView(preview, new DropTargetGenericDropEvent(dtde));

    int insertionIndex = location.getInsertionIndex();

    preview.getModel().insertStep(extractDefinition(dtde.getTransferable()), insertionIndex);
    // Reads the step back at the same index, relying on insertStep having placed the new step
    // there.
    DefinitionStep addedStep = preview.getModel().getStep(insertionIndex);

    // Deferred so the layout state changes only after this drop callback has returned.
    SwingUtilities.invokeLater(new SelectStepRunnable(this, addedStep));
    return true;
  }

  final void stopScrolling() {
    autoScroller.stop();
    preview.clearSelection();
  }

  /**
   * Returns null after an IOException. An unsupported flavor is rethrown as an
   * IllegalStateException, which canDrop catches and treats as not droppable.
   */
  private StepDefinition extractDefinition(Transferable transferable) {
    StepDefinition stepDefinition = null;
    try {
      stepDefinition = (StepDefinition) transferable.getTransferData(StepDefinitionDragDrop.STEP_DEFINITION_FLAVOR);
    } catch (UnsupportedFlavorException e) {
      throw new IllegalStateException("Unexpected UnsupportedFlavorException: " + e.getMessage());
    } catch (IOException e) {
      Log.warning("Unexpected IO exception while trying to get drag and drop transfer data:"
                  + StepDefinitionDragDrop.STEP_DEFINITION_FLAVOR);
    }
    return stepDefinition;
  }

  /**
   * Checks in this order: a readable definition, support by StepDefinitionUtils, a pointer not
   * over a scroll bar, then the priors rule. The first check that fails returns false.
   */
  final boolean canDrop(DropTargetGenericEvent e, DragAnimationLayer layer) {
    try {
      StepDefinition stepDefinition = extractDefinition(e.getTransferable());
      if (stepDefinition == null) {
        return false;
      } else if (!StepDefinitionUtils.isSupported(stepDefinition)) {
        return false;
      } else if (DropLocationResolver.isOverScrollBar(preview, e)) {
        return false;
      }

      PriorsTabbedPane priors = GuiUtilities.getAncestorOfClass(preview.getScrollPane(),
          PriorsTabbedPane.class);
      // The priors rule applies only to previews placed inside a PriorsTabbedPane.
      if (priors != null) {
        // The descriptor's flag is set by the catalogs for steps that show prior views.
        if (protocol.createStepInfo(stepDefinition).isEnabled()) {
          // A step whose info is enabled is accepted only when this preview is the pane's
          // getWithPriorsView(). In any other preview, the drag layer shows the message and the
          // drop is refused.
          boolean isNoPriors = priors.getWithPriorsView() == preview;
          if (!isNoPriors) {
            layer.displayMessage(e, "Only \"no prior\" steps are accepted");
            return false;
          }
        }
      }
      return true;
    } catch (Exception ex) {
      Log.exception("Error handling drag and drop event", ex);
      return false;
    }

  }

  @Override
  public DropTargetListener getCustomDropTargetListener(DragAnimationLayer dragLayer) {
    return new StepDefinitionDropTargetListener(this, dragLayer);
  }

}
