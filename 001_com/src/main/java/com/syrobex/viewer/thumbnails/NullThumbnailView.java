/*
 * Do-nothing ThumbnailView used as ThumbnailView.NONE: each getComponent call returns a new empty
 * JPanel, the pane always reports hidden, and selection, study, visibility and reset requests are
 * ignored.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import com.syrobex.worklist.integration.OrderId;

import javax.swing.JComponent;
import javax.swing.JPanel;

final class NullThumbnailView implements ThumbnailView {

    @Override
    public JComponent getComponent() {
        return new JPanel();
    }

    @Override
    public void selectOrder(OrderId id) {
    }

    @Override
    public void setStudy(Study2 study) {
    }

    @Override
    public boolean isPaneVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean isSelected) {
    }

    @Override
    public void reset() {
    }

}
