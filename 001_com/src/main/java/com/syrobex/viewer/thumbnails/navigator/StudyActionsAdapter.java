/*
 * Turns study actions from the views into controller calls: selecting updates the selection with
 * the given modifier keys and notifies the callback, while showing only notifies it.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.Study2;

class StudyActionsAdapter
    implements SelectionListener {

    final ThumbnailNavigatorController owner;

    StudyActionsAdapter(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public void selectStudy(Study2 study, boolean useCtrl, boolean useShift) {
        owner.updateSelection(study, useCtrl, useShift);
        owner.callback.onStudySelected(study);
    }

    public void showStudy(Study2 study) {
        owner.callback.onStudySelected(study);
    }

}
