/*
 * Builds a tab header that places the inherited counter header component beside an indicator slot,
 * and rebuilds that slot whenever the model reports a change. The constructor creates the empty
 * slot, then the combined panel that contains it, then registers the listener. updatePanel reads
 * the model's indicator flag, puts a label with the indicator icon in the slot when the flag is
 * set, and re-lays out and repaints the panel.
 */
package com.syrobex.rwl.toread;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel;

import java.awt.CardLayout;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CounterTabHeaderWithIndicator extends CounterTabHeader {

    private final CounterTabHeaderModelWithIndicator mModel;
    private final JPanel mPanel;
    private final JPanel mIndicatorPanel;
    private final Icon mIndicatorIcon;

    public CounterTabHeaderWithIndicator(CounterTabHeaderModelWithIndicator model, Icon icon, Icon indicatorIcon) {
        super(model, icon);
        mModel = model;
        mIndicatorIcon = indicatorIcon;

        // A transparent CardLayout holder that contains at most one label, because updatePanel
        // empties it before adding.
        mIndicatorPanel = new JPanel(new java.awt.CardLayout(0, 0));
        mIndicatorPanel.setOpaque(false);

        // This must come after the slot exists, because createPanel adds mIndicatorPanel. No
        // indicator shows until the model first fires a change.
        mPanel = createPanel();

        mModel.addModelListener(new TabHeaderModel.TabHeaderModelListener() {
            @Override
            public void modelChanged() {
                updatePanel();
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return mPanel;
    }

    @Override
    public CounterTabHeaderModelWithIndicator getModel() {
        return (CounterTabHeaderModelWithIndicator) super.getModel();
    }

    private boolean showIndicator() {
        return mModel != null && mModel.hasIndicator();
    }

    final void updatePanel() {
        // Clearing first keeps repeated model changes from stacking labels, and it removes the
        // icon when the flag turns off.
        mIndicatorPanel.removeAll();
        if (showIndicator()) {
            mIndicatorPanel.add(new JLabel(mIndicatorIcon), "indicatorIcon");
        }

        mPanel.revalidate();
        mPanel.repaint();
    }

    private JPanel createPanel() {
        GridBagBuilder bldr = new GridBagBuilder();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        bldr = bldr.setFill(java.awt.GridBagConstraints.VERTICAL, 1.0, 1.0);
        panel.add(super.getComponent(), bldr.setLocation(0, 0).setInsets(0, 0, 0, 5).getConstraints());
        panel.add(mIndicatorPanel, bldr.setLocation(1, 0).getConstraints());
        // Stores this header object on the returned panel as a client property, under the key
        // inherited from the superclass.
        panel.putClientProperty(TAB_HEADER_PROPERTY_KEY, this);
        return panel;
    }
}
