/*
 * Contract for the thumbnail pane: its component, order selection, study, visibility and reset;
 * NONE is a shared no-op instance.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import com.syrobex.worklist.integration.OrderId;

import javax.swing.JComponent;

public interface ThumbnailView {

	ThumbnailView NONE = new NullThumbnailView();

	JComponent getComponent();

    void selectOrder(OrderId id);

    void setStudy(Study2 study);

    boolean isPaneVisible();

    void setVisible(boolean isSelected);

    void reset();
}
