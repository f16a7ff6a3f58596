/*
 * Keeps a selection callback, a Study2 and the owning header panel, all fixed at construction;
 * each action event, whatever its source, passes the stored study to the callback's select method
 * and leaves the event itself unread.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Action listener that passes its study to the selection callback. */
class SeriesCallbackListener implements ActionListener {

    SeriesCallbackListener(StudyHeaderPanel inStudyHeaderPanel, StudySelectionCallback inThumbnailCallback, Study2 inSeries) {
        this.callback = inThumbnailCallback;
        this.series = inSeries;
        this.owner = inStudyHeaderPanel;
    }

    final StudySelectionCallback callback;
    final Study2 series;

    final StudyHeaderPanel owner;

    @Override
    public void actionPerformed(ActionEvent anActionEvent) {
        callback.select(series);
    }
}
