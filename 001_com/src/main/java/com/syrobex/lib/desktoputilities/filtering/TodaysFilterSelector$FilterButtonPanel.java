package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A panel that wraps filter buttons, and also provides the ability to popup a context menu when the button is
 * right-clicked.
 *
 */
class TodaysFilterSelector$FilterButtonPanel extends JPanel {
    private final TodaysFilterSelector$FilterButton mFilterButton;

    /**
     * Constructs a new FilterButtonPanel
     */
    public TodaysFilterSelector$FilterButtonPanel(TodaysFilterSelector$FilterButton button, ActionListener listener,
            JPopupMenu menu) {
        super();
        mFilterButton = button;

        setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();
        // Only right mouse presses open the menu. Left clicks go to the action listener as normal
        // toggles.
        button.addMouseListener(createRightClickMouseListener(button, menu));
        button.addActionListener(listener);
        // The link toggle sits left of the button with a 2 px gap. The button fills the rest of
        // the row.
        add(mFilterButton.getLinkToggle(),
                builder.setLocation(0, 0).setInsets(0, 0, 0, 2).getConstraints());
        add(button, builder.setLocation(1, 0).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
        revalidate();
    }

    public TodaysFilterSelector$FilterButton getFilterButton() {
        return mFilterButton;
    }

    /**
     * Returns an instance of MouseAdapter that listens for right clicks to display the popup menu.
     */
    private static MouseAdapter createRightClickMouseListener(final TodaysFilterSelector$FilterButton button,
            final JPopupMenu menu) {
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                menu.show(button, e.getX(), e.getY());
            }
        };
    }
}
