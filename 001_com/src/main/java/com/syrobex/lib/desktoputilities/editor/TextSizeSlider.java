/*
 * Builds a toolbar panel holding a percentage label and a slider that sets editor text size
 * through an Action. Slider positions are tenths of the normal size, so the range 5 to 15 maps to
 * 50% to 150%. Each slider change updates the label and sends a TextSizeEvent to the action. A
 * property listener on the action keeps the slider's enabled state in step with the action's.
 */
package com.syrobex.lib.desktoputilities.editor;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedJSlider;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper.TextSize;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper.TextSizeEvent;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextSizeSlider {
	private final static double NORMAL_TEXT_SIZE = 10.0;
	private final Action mTextSizeAction;
	private JLabel mPercentageLabel;
	private JSlider mSlider;
	private JPanel mTextSizeSliderPanel;
	
	public TextSizeSlider(Action textSizeAction, int textSize) {
		// The action must be stored first, because createSlider reads its short description for
		// the tooltip.
		mTextSizeAction = textSizeAction;

		mTextSizeSliderPanel = new JPanel(new GridBagLayout());
		mTextSizeSliderPanel.setOpaque(false);

		GridBagBuilder gridbag = new GridBagBuilder();
		mPercentageLabel = createPercentageLabel();
		mSlider = createSlider(textSize);

		mTextSizeSliderPanel.add(mPercentageLabel, gridbag.setLocation(0, 0).setInsets(5, 0, 5, 2).getConstraints());
		mTextSizeSliderPanel.add(mSlider,          gridbag.setLocation(1, 0).setInsets(5, 2, 5, 5).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());

		mTextSizeAction.addPropertyChangeListener(new TextSizeSliderChangeListener(mTextSizeAction, mSlider));
		// Runs once at build time so the label shows the starting percentage and the action
		// receives the initial size.
		refreshSlider();
		mSlider.setEnabled(mTextSizeAction.isEnabled());
	}
	
	public JPanel getComponent() {
		return mTextSizeSliderPanel;
	}
	
	private JLabel createPercentageLabel() {
		// Preferred and minimum sizes come from the display string of a TextSize of 888 plus two
		// pixels, so the label keeps a fixed width as its text changes.
		String text = (new TextSize(888)).getDisplayString();
		JLabel label = new JLabel(text, SwingConstants.RIGHT);
		FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
		int labelWidth = fontMetrics.stringWidth(text);
		final int extraPadding = 2;
		labelWidth += extraPadding;
		
		Dimension textDimension = new Dimension(labelWidth, ToolBar.DEFAULT_TOOLBAR_ITEM_SIZE);
		label.setPreferredSize(textDimension);
		label.setMinimumSize(textDimension);
		return label;
		
	}

	private JSlider createSlider(int textSize) {
		JSlider slider = new EnhancedJSlider(5, 15);
		slider.setOpaque(false);
		// Percent to slider position: 120 gives 120 / 100.0 * 10 = 12, while 105 gives 10.5, which
		// is truncated to 10. The value is set before the change listener is attached, so it fires
		// no event.
		slider.setValue((int) (textSize / 100.0 * NORMAL_TEXT_SIZE));
		slider.setToolTipText((String) mTextSizeAction.getValue(Action.SHORT_DESCRIPTION));
		slider.setMinimumSize(new Dimension(80, ToolBar.DEFAULT_TOOLBAR_ITEM_SIZE));
		slider.setPreferredSize(new Dimension(80, ToolBar.DEFAULT_TOOLBAR_ITEM_SIZE));
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
				refreshSlider();
			}
		});

		return slider;
	}

	/*
	 * Set the percentage label to match the current slider value.
	 * Dispatch a TextSizeEvent to the action to notify the editor wrapper of the size change.
	 */
	final void refreshSlider() {
		// Slider position back to percent: 12 gives 12 / 10.0 * 100 = 120.
		int percentage = (int) ((mSlider.getValue() / NORMAL_TEXT_SIZE) * 100);
		TextSize textSize = new TextSize(percentage);
		mPercentageLabel.setText(textSize.getDisplayString());
		mTextSizeAction.actionPerformed(new TextSizeEvent(mSlider, textSize));
	}
}
