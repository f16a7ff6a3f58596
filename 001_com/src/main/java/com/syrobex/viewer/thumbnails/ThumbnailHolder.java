/*
 * Contract for one thumbnail: its Swing component, its selection and highlight state, the series
 * and image it shows, and refreshing.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.DataSet;

import com.syrobex.lib.imaging.series.PersistentImageId;

import javax.swing.JComponent;

public interface ThumbnailHolder {
    JComponent getComponent();

    void setSelected(boolean selected);

    void setHighlighted(boolean current);

    DataSet getSeries();

    PersistentImageId getImageId();

    void refresh();
}
