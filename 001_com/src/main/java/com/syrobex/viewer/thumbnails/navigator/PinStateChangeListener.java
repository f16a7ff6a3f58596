/*
 * Copies a study model's new pin state into the navigator model, then toggles the study's
 * selection when its pinned and expanded states disagree.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.Study2;

import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorStudyModel.PinnedStates;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PinStateChangeListener
    implements PropertyChangeListener {

    final ThumbnailNavigatorController owner;

    PinStateChangeListener(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        Study2 study = ((ThumbnailNavigatorStudyModel)evt.getSource()).getStudy();
        owner.model.setPinState(study, (PinnedStates)evt.getNewValue());
        // For example, pinning a collapsed study toggles it into the selection, and
        // onSelectionChanged then expands it.
        if (owner.isPinned(study) != owner.isExpanded(study)) {
            owner.toggleStudySelection(study);
        }
    }

}
