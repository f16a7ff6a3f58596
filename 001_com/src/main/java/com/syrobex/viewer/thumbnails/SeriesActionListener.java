/*
 * Fixes one Study2 and a StudyHeaderPanel at construction; every action event, whatever its source
 * or command, calls openStudy on that panel with that same study.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Action listener that opens its study through the header panel. */
class SeriesActionListener implements ActionListener {

    SeriesActionListener(StudyHeaderPanel inStudyHeaderPanel, Study2 inSeries) {
        this.series = inSeries;
        this.owner = inStudyHeaderPanel;
    }

    final Study2 series;
    final StudyHeaderPanel owner;

    @Override
    public void actionPerformed(ActionEvent anActionEvent) {
        owner.openStudy(series);
    }
}
