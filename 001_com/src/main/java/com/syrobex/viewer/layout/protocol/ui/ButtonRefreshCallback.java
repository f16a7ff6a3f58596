/*
 * Keeps a toolbar button in step with its controller: on each change it refetches the painter,
 * resets the selection border and repaints.
 */
package com.syrobex.viewer.layout.protocol.ui;

class ButtonRefreshCallback implements Listener {

    final LayoutToolbarButton owner;

    ButtonRefreshCallback(final LayoutToolbarButton button) {
        this.owner = button;
    }

    @Override
    public void onChange() {
        this.owner.setPainter(this.owner.context.getPainter());
        this.owner.updateBorder(this.owner.getStep().isSelected());
        this.owner.getComponent().repaint();
    }
}
