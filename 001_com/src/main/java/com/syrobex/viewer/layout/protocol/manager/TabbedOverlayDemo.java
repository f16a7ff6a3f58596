/*
 * Standalone demo, launched on the event thread by TabbedPaneOverlayLayout.main, that shows three
 * buttons overlaid beside the tabs of a two-tab pane.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

final class TabbedOverlayDemo implements Runnable {

    @Override
    public void run() {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBorder(BorderFactory.createLineBorder(Color.yellow));
        // The tabs get empty titles and JLabel tab components. The layout needs at least one tab
        // to place the overlay.
        tabbedPane.addTab("", new JPanel());
        tabbedPane.addTab("", new JPanel());
        tabbedPane.setTabComponentAt(0, new JLabel("Tab 1"));
        tabbedPane.setTabComponentAt(1, new JLabel("Tab 2"));

        JPanel buttonContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttonContainer.add(new JButton("CAD"));
        buttonContainer.add(new JButton("Quadrant"));
        buttonContainer.add(new JButton("Move Left"));

        // The no-argument layout uses RIGHT alignment. The buttons sit at the right edge when they
        // fit beside the tabs, and otherwise 10 pixels after the last tab.
        JPanel container = new JPanel(new TabbedPaneOverlayLayout());
        // The layout recognises the tabbed pane by its type, so it needs no constraint. The
        // buttons must use overlayConstraint or the layout rejects them.
        container.add(tabbedPane);
        container.add(buttonContainer, TabbedPaneOverlayLayout.overlayConstraint);

        frame.setContentPane(container);
        frame.setSize(600, 300);
        frame.setVisible(true);
    }

}
