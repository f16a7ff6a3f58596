/*
 * Hosts the comparison toolbar above a content area that shows either a centred status message or
 * a protocol preview view. showMessage and showProtocol both empty the content area and reset the
 * toolbar, and then add the new content. Toolbar state comes from the layout manager through
 * updateToolbar and updateProtocolList. Both show methods start with an event-thread check.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Gui.Mainframe.PriorColourProvider;
import Viewer.Layout.LayoutItem;
import Viewer.Layout.ViewerLayoutManager;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ProtocolPreviewPanel extends JPanel {
    private final JLabel statusLabel = new JLabel();
    private final JPanel contentPanel = new JPanel(new BorderLayout());
    private final ProtocolPreviewListener listener;
    private final ComparisonActionControl toolbar;
    private final ScaleFactor scaleFactor;

    public ProtocolPreviewPanel(ProtocolPreviewListener callbacks, Action action, Action secondAction, PriorColourProvider priorColourProvider,
            ScaleFactor scaleFactor) {
        listener = callbacks;
        this.scaleFactor = scaleFactor;

        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        toolbar = new ComparisonActionControl(listener, action, secondAction, priorColourProvider, scaleFactor);
        setLayout(new BorderLayout());
        add(toolbar.getScrollPane(), BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
    }

    public void showMessage(String message) {
        EventQueueUtilities.ensureEventDispatcherThread();
        clearContent();
        statusLabel.setText(message);
        // The same label instance is reused; clearContent has just removed it, so it appears only
        // once.
        contentPanel.add(statusLabel, BorderLayout.CENTER);
        contentPanel.revalidate();
        repaint();
    }

    public void clearContent() {
        contentPanel.removeAll();
        // Clearing also resets the toolbar, so callers that show new content must update the
        // toolbar afterwards, as showProtocol does.
        toolbar.reset();
    }

    public void showProtocol(ViewerLayoutManager layout, ProtocolPreviewModel model) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The view is created before clearing, and its viewport is later sized to the content
        // panel's validated size.
        ProtocolPreviewView view = new ProtocolPreviewView(model, listener, scaleFactor);
        clearContent();
        contentPanel.add(view.getScrollPane(), BorderLayout.CENTER);
        updateToolbar(layout);
        // Until refresh supplies the loaded list, the toolbar offers only the current protocol,
        // selected.
        toolbar.setLayouts(Collections.singletonList(model.getProtocol()), model.getProtocol());
        // invalidate followed by validate lays the content out synchronously, so contentPanel has
        // a real size to copy into the viewport extent.
        contentPanel.invalidate();
        contentPanel.validate();
        view.getScrollPane().getViewport().setExtentSize(contentPanel.getSize());
        repaint();
        // The layout refresh runs on a later event-queue turn, after this repaint and any pending
        // layout.
        SwingUtilities.invokeLater(new PreviewDisplayTask(this, view));
    }

    void setToolbarEnabled(boolean enabled) {
        toolbar.setLayoutEnabled(enabled);
    }

    public void updateProtocolList(List loadedLayouts) {
        // Replaces the choices while keeping the toolbar's current selection.
        toolbar.setLayouts(filterProtocols(loadedLayouts), toolbar.getSelectedLayout());
    }

    void updateToolbar(ViewerLayoutManager layout) {
        toolbar.update(layout.getCurrentProtocol().isReady(), layout.isProtocolChanged(), layout.getAppliedTimeline(),
            layout.getOriginalTimeline(), layout.getSortedPriorStudies());
    }

    /**
     * Keeps only ready layouts, in their original order, and assumes each one is a
     * ProtocolSequence; an empty input gives an empty list.
     */
    private static List filterProtocols(List protocols) {
        List filtered = new ArrayList();
        for (Iterator it = protocols.iterator(); it.hasNext();) {
            LayoutItem protocol = (LayoutItem) it.next();
            if (ProtocolPreviewController.isCompatible(protocol)) {
                filtered.add((ProtocolSequence) protocol);
            }
        }
        return filtered;
    }
}
