/*
 * Builds a grid of per-item panels for a protocol selection: the static create makes a throwaway
 * instance, lays out one factory-made panel per protocol of the selection in a GridLayoutManager,
 * and wraps the grid in a BorderLayout panel so it fills the centre.
 */
package com.syrobex.viewer.layout.protocol.ui;

import Viewer.Layout.GridLayoutManager;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ToolbarPanelBuilder {

    private static final Color BORDER_COLOR = new Color(100, 100, 100);
    private final ProtocolSelection selection;
    /**
     * Raw list passed unchanged to every createPanel call along with each item.
     */
    private final List items;
    private final ProtocolPanelFactory itemFactory;

    public static JComponent create(final ProtocolSelection selection,
                                    final List items,
                                    final ProtocolPanelFactory itemFactory) {
        return new ToolbarPanelBuilder(selection, items, itemFactory).buildPanel();
    }

    private ToolbarPanelBuilder(final ProtocolSelection selection,
                                final List items,
                                final ProtocolPanelFactory itemFactory) {
        this.selection = selection;
        this.items = items;
        this.itemFactory = itemFactory;
    }

    private JComponent buildPanel() {
        JPanel layoutPanel = new JPanel(new GridLayoutManager(this.selection.getGrid()));
        layoutPanel.setOpaque(false);
        // A zero preferred size, so the grid asks for no space of its own and the BorderLayout
        // centre decides its size.
        layoutPanel.setPreferredSize(new Dimension());
        for (ProtocolItem2 protocolItem : selection.getProtocols()) {
            JComponent itemPanel = this.itemFactory.createPanel(protocolItem, this.items);
            itemPanel.setOpaque(false);
            // Each cell draws only its top and left lines; the right and bottom edges come from
            // the outer border set after the loop, so inner lines are not doubled.
            itemPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, BORDER_COLOR));  // Even out with outside border
            layoutPanel.add(itemPanel);
        }

        layoutPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, BORDER_COLOR));

        JPanel borderPanel = new JPanel();
        borderPanel.setLayout(new BorderLayout());
        borderPanel.add(layoutPanel, BorderLayout.CENTER);
        return borderPanel;
    }
}
