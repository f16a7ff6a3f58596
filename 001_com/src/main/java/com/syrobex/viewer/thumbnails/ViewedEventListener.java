/*
 * Session listener that refreshes a StudyHeaderPanel's labels when a StringEvent carries the
 * instance UID of one of its study's series.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import MelvaVo.Series2;

import Viewer.Event.StringEvent;

import java.util.EventObject;
import java.util.List;

class ViewedEventListener implements EventListener {
    final StudyHeaderPanel owner;

    ViewedEventListener(StudyHeaderPanel owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        StringEvent stringEvent = (StringEvent) event;
        for (Series2 series : (List<Series2>) owner.study.getSeriesList()) {
            if (series.getSeriesInstanceUid().equals(stringEvent.getString())) {
                // One refresh covers any number of matching series, so the loop stops at the first
                // match.
                owner.updateText();
                break;
            }
        }
    }
}
