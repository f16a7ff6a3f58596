package com.syrobex.lib.guiutilities.table.filterheader;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Text field for a column filter that can tint its background while it holds a filter value and
 * draw a hint while it is empty.
 */
public class FilterTextField extends JTextField {

    private FilterTextFieldModel mModel;

    public FilterTextField() {
        this(true, true);
    }
    
    /**
     * Create a new text field initialized with the default hint (as if the 3-argument constructor with default hintTip were used).
     */
    public FilterTextField(boolean changeBackgroundWhenActive, boolean showHintWhenInactive) {
        this(changeBackgroundWhenActive, showHintWhenInactive, " Filter...");
    }

    /**
     *  @param changeBackgroundWhenActive  if true, the default background is changed
     *  @param showHintWhenInactive  if true, the hint is shown when the field has no filter value; if false, no
     *  hint is shown
     *  @param hintTip  Text to show when not active. Leave unset (null) to not show anything when not active (effectively
     *  disabling this behaviour).
     */
    public FilterTextField(boolean changeBackgroundWhenActive, boolean showHintWhenInactive, String hintTip) {
        mModel = new FilterTextFieldModel(getDocument(), changeBackgroundWhenActive, showHintWhenInactive, hintTip);
        mModel.setListener(new FilterTextFieldListener() {
            public void statusChanged(FilterTextFieldModel model) {
                updateStatus();
            }
        });
    }
    
    final void updateStatus() {
        // JTextField's constructor calls updateUI before mModel is assigned, so this guard keeps
        // that early call from failing.
        if (mModel == null) {  // we can receive this event before the model was initialized
            return;
        }
        if (mModel.useActiveBackground()) {
            setBackground(SyrobexTheme.getTextfieldColumnFilterActiveBackground());
        }
        else {
            setBackground(UIManager.getColor("TextField.background"));
        }
        repaint();
    }
    
    @Override
    public void updateUI() {
        // The look and feel reset clears the active tint, so the status is reapplied right after.
        super.updateUI();  // resets the background to the look and feel default
        updateStatus();
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        // The hint is painted over the empty field after the normal paint, so it never becomes
        // document text.
        if (mModel.shouldShowHint()) {
            GuiUtilities.Util.GuiUtilities.drawText(mModel.getHintTip(), graphics.getFont(), getForeground().darker().darker(), getWidth(), getHeight(), graphics, SwingConstants.WEST);
        }
    }

}
