package com.syrobex.viewer.thumbnails;

import MelvaVo.Series2;

import com.syrobex.lib.imaging.series.PersistentImageId;

import javax.swing.JComponent;

/**
 * A single thumbnail that can be selected and highlighted separately and knows its series and
 * image id.
 */
public interface ThumbnailView3 {
    JComponent getComponent();

    void setSelected(boolean selected);

    void setHighlighted(boolean current);

    Series2 getSeries();

    PersistentImageId getImageId();

    void refresh();
}
