/*
 * Builds small Swing preview panels for mammography preset definitions. createIconPanel takes the
 * name and description from the supplied StepComponentFactory and converts the definition into a
 * protocol step for the given orientation. It then wraps the drawn step in a labelled component.
 * The step's type decides the drawing: an image step becomes one black thumbnail, a composite step
 * becomes a vertical stack of thumbnails joined by down arrows, and a dynamic step becomes an
 * empty panel. No state is kept between calls, since every member is static.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import DataStructures.CollectionUtilities;

import MelvaVo.StepComponentFactory;
import MelvaVo.StepDescriptor;
import MelvaVo.MammographyOverlayRenderer;
import MelvaVo.StepLibraryPanel;
import MelvaVo.IconLoader;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.CompositeStep;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolSequenceFactory;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.manager.ViewFactory;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.ProtocolPriors;
import com.syrobex.viewer.layout.protocol.ui.StepPanelFactory;
import com.syrobex.viewer.layout.protocol.ui.WildcardOverlayRenderer;
import com.syrobex.viewer.layout.protocol.LabeledPanelFactory;

import java.awt.Color;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class MammographyIconPanels {
  /**
   * The private constructor stops instances from being created, because the class is used only
   * through its static methods.
   */
  private MammographyIconPanels() {
  }

  public static JComponent createIconPanel(final MammographyPresetDefinition definition,
      final AnatomicalOrientation orientation, final StepComponentFactory stepComponentFactory) {
    // The descriptor supplies only the texts for the label. The picture itself comes from
    // converting the definition in createStepIconPanel.
    StepDescriptor descriptor = stepComponentFactory.createStepInfo(definition);
    JPanel iconPanel = createStepIconPanel(definition, orientation);

    return LabeledPanelFactory.createLabeledComponent(descriptor.getDescription(), descriptor.getName(), iconPanel);
  }

  private static JPanel createStepIconPanel(final MammographyPresetDefinition definition,
      final AnatomicalOrientation orientation) {
    // Builds a protocol sequence for the given orientation and draws only the step that
    // convertStep returns for argument 0.
    ProtocolStep2 protocolStep = ProtocolSequenceFactory.create(orientation).convertStep(definition, 0);

    if (protocolStep instanceof ImageStep) {
      return createStepPanel((ImageStep)protocolStep);
    } else if (protocolStep instanceof CompositeStep) {
      return createDetailPanel((CompositeStep)protocolStep);
    } else if (protocolStep instanceof DynamicProtocolStep) {
      // A dynamic step has no fixed images to preview, so it gets a blank panel rather than an
      // exception.
      return new JPanel();
    } else {
      // Any other step type fails here, which stops the whole createIconPanel call.
      throw new IllegalArgumentException("Don't know how to create an icon panel for step protocol " + protocolStep);
    }
  }

  private static JPanel createDetailPanel(final CompositeStep step) {
    final JPanel detailPanel = new JPanel();
    // With a Y_AXIS BoxLayout, the sub-steps stack top to bottom in the order that getSteps
    // returns them.
    detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.Y_AXIS));
    List<? extends ProtocolStep2> steps = step.getSteps();

    for (int i = 0; i < steps.size(); i++) {
      ProtocolStep2 subStep = steps.get(i);

      // A sub-step that is not an image step adds nothing to the stack, neither a panel nor an
      // arrow, and only a warning is logged.
      if (!(subStep instanceof ImageStep)) {
        DebugManager.getDefault().printWarning("Skipping step in detail pane : " + subStep);
      } else {
        JPanel stepPanel = createStepPanel((ImageStep)subStep);
        // An alignment of 0.5 centres each thumbnail and arrow horizontally within the vertical
        // box.
        stepPanel.setAlignmentX(0.5f);
        detailPanel.add(stepPanel);

        // The arrow test uses the index in the full list, including any skipped steps. For
        // example, three image steps give panel, arrow, panel, arrow, panel.
        if (i != steps.size() - 1) {
          JComponent arrow = createDownArrow();
          arrow.setAlignmentX(0.5f);
          detailPanel.add(arrow);
        }
      }
    }

    return detailPanel;
  }

  private static JComponent createDownArrow() {
    // The arrow image is loaded again on every call, so each arrow gets its own JLabel.
    return new JLabel(IconLoader.loadIcon("navigate_down_bw.png"));
  }

  private static JPanel createStepPanel(final ImageStep step) {
    // Draws the image step with no priors (false), applying the mammography overlay and then the
    // wildcard overlay. A CatalogPanelFactory bound to the same step builds the content.
    JPanel stepPanel = StepPanelFactory.createStepPanel(
        new ProtocolPriors(step, false),
        CollectionUtilities.finalList(new OverlayRenderer[] {
            new MammographyOverlayRenderer(),
            new WildcardOverlayRenderer(),
        }),
        new CatalogPanelFactory(step));

    // Swing paints a component's background only when the component is opaque, so setBackground
    // would have no effect without this line.
    stepPanel.setOpaque(true);
    stepPanel.setBackground(Color.BLACK);
    stepPanel.setBorder(BorderFactory.createLineBorder(ViewFactory.ACTIVE_BORDER_COLOR, 4));
    // Every thumbnail uses the shared StepLibraryPanel.thumbnailSize, so the catalog previews line
    // up at one size.
    stepPanel.setPreferredSize(StepLibraryPanel.thumbnailSize);

    return stepPanel;
  }
}
