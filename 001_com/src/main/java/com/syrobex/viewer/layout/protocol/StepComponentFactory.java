package com.syrobex.viewer.layout.protocol;

import MelvaVo.Painter;
import MelvaVo.PainterPanel;
import MelvaVo.StepDescriptor;
import MelvaVo.StepLibraryPanel;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.ViewFactory;
import com.syrobex.viewer.layout.protocol.ui.PriorStepImageRenderer;

import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Factory which creates a Component for a Step.
 */
public class StepComponentFactory {

	/**
	 * Creates a Component for the provided Step definition with the provided StepDescriptor and set of priors.
	 *
	 * @param step The step definition.
	 * @param descriptor The descriptor containing the underlying painter.
	 * @param priors The set of priors, if appropriate.
	 * 
	 * @return A Component.
	 */
	public static JComponent createStepComponent(StepDefinition step, StepDescriptor descriptor, 
		ImmutableList priors) {

		Painter painter = descriptor.getLayoutStep();
		// Only PriorStepImageRenderer painters receive the priors; other painters ignore them.
		if (painter instanceof PriorStepImageRenderer) {
			((PriorStepImageRenderer) painter).setPriors(priors);
		}
		// The aspect ratio is the step size times 0.75. For example, size 2 gives 1.5, so a
		// 300-pixel width yields a 200-pixel height.
		return createStepComponent(descriptor.getDescription(), descriptor.getName(), painter,
			step.getSize() * 0.75F);
	}

	/**
	 * Creates a Component for the provided unsupported Step definition.
	 *
	 * @return A Component.
	 */
	public static JComponent createUnsupportedComponent() {

		JPanel unsupportedPanel = new JPanel();
		unsupportedPanel.setLayout(new CardLayout());
		// The CardLayout shows this single centred label across the whole panel.
		JLabel unsupportedLabel = new JLabel("Unsupported step");
		unsupportedLabel.setHorizontalAlignment(JLabel.CENTER);
		unsupportedPanel.add(unsupportedLabel, "label");
		return unsupportedPanel;
	}

	private static JComponent createStepComponent(String description, String summary, Painter painter,
			float ratio) {

		PainterPanel painterPanel = createImagePanel(painter);
		JPanel aspectPanel = new JPanel();
		aspectPanel.add(painterPanel);
		// AspectRatioLayout sizes only the first child, which is the painter panel added just
		// above.
		aspectPanel.setLayout(new AspectRatioLayout(ratio));

		return LabeledPanelFactory.createLabeledComponent(description, summary, aspectPanel);
	}

	private static PainterPanel createImagePanel(Painter painter) {
		PainterPanel panel = new PainterPanel(painter);
		panel.setBackground(Color.black);
		panel.setBorder(BorderFactory.createLineBorder(ViewFactory.ACTIVE_BORDER_COLOR, 4));
		// This preferred size does not fix the displayed size: AspectRatioLayout resizes the panel
		// from the grandparent's width.
		panel.setPreferredSize(StepLibraryPanel.thumbnailSize);
		return panel;
	}
}
