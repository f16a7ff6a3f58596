/*
 * Thumbnail entry for a dataset and series key, shown as a ThumbnailCanvas that draws a
 * placeholder through a ThumbnailOverlayPainter built from the given settings. It reports no image
 * id and ignores selection, highlight and refresh calls.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.DataSet;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;

import javax.swing.JComponent;

public class ThumbnailItem extends AbstractThumbnailHolder {
    final String seriesKey;
    final ThumbnailPainter renderer;
    private final JComponent componentView;

    public ThumbnailItem(DataSet dataset, String seriesKey, ThumbnailSettings ts) {
        super(dataset);
        // A null series key fails here, as the canvas later hands it to the painter.
        this.seriesKey = Preconditions.checkNotNull(seriesKey);
        renderer = new ThumbnailOverlayPainter(ts);
        componentView = createComponent();
    }

    private JComponent createComponent() {
        JComponent junkFrame = new ThumbnailCanvas(this);
        junkFrame.setBorder(BORDER);
        return junkFrame;
    }

    @Override
    public JComponent getComponent() {
        return componentView;
    }

    @Override
    public PersistentImageId getImageId() {
        return PersistentImageId.NOT_USED;
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public void setHighlighted(boolean highlighted) {
    }

    @Override
    public void refresh() {
    }
}
