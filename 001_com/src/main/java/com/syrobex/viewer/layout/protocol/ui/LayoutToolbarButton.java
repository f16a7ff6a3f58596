/*
 * Toolbar button that paints a step with a provided painter and shows its selection as a border.
 * Construction sets the initial border from the controller, attaches a click handler, and
 * registers a ButtonRefreshCallback, so later controller changes refetch the painter, redo the
 * border and repaint.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.PainterPanel;
import MelvaVo.PainterProvider;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class LayoutToolbarButton extends PainterPanel implements StepView {

    private final LayoutController model;
    private final StepClickHandler listenerHolder;
    private final StepBorders stylePalette;
    /**
     * Package-visible so ButtonRefreshCallback can fetch the current painter on each change.
     */
    final PainterProvider context;

    public LayoutToolbarButton(final LayoutController model, final PainterProvider context, final StepBorders stylePalette) {
        super(context.getPainter());
        this.context = context;
        this.stylePalette = stylePalette;
        this.model = model;
        // Must run after stylePalette and model are assigned, since updateBorder reads the
        // palette.
        updateBorder(this.model.isSelected());
        this.listenerHolder = createListenerHolder();
        this.model.addListener(createRefreshCallback());
    }

    @Override
    public void addActionListener(final ActionListener listener) {
        // Checked against the event dispatch thread before the listener reaches the click handler.
        EventQueueUtilities.ensureEventDispatcherThread();
        this.listenerHolder.setActionListener(listener);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public LayoutController getStep() {
        return this.model;
    }

    void updateBorder(final boolean selected) {
        if (selected) {
            getComponent().setBorder(stylePalette.getSelectedBorder());
        } else {
            getComponent().setBorder(stylePalette.getNormalBorder());
        }
    }

    private StepClickHandler createListenerHolder() {
        return new StepClickHandler(this);
    }

    private Listener createRefreshCallback() {
        return new ButtonRefreshCallback(this);
    }
}
