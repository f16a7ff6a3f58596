/*
 * Applies a click on a study's pin check box to its model. A checked box sets the pinned property
 * to HARD_PINNED and an unchecked one to NOT_PINNED, each change is written to the debug trace,
 * and pinning also asks the selection listener to show the study.
 */
package com.syrobex.viewer.thumbnails.navigator;

import MelvaVo.Study2;

import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class PinCheckBoxListener implements ActionListener {
    final ThumbnailNavigatorStudyModel model;
    final JCheckBox checkBox;
    final AbstractNavigatorPanel owner;

    PinCheckBoxListener(AbstractNavigatorPanel navigatorPanel, ThumbnailNavigatorStudyModel studyModel,
        JCheckBox pinCheckBox) {
        owner = navigatorPanel;
        model = studyModel;
        checkBox = pinCheckBox;
    }

    @Override
    public void actionPerformed(@SuppressWarnings("unused") ActionEvent event) {
        // Swing has already toggled the box before firing the action, so isSelected gives the
        // state the user just chose.
        model.setProperty(ThumbnailNavigatorStudyModel.Pinned, checkBox.isSelected()
            ? ThumbnailNavigatorStudyModel.PinnedStates.HARD_PINNED
            : ThumbnailNavigatorStudyModel.PinnedStates.NOT_PINNED);
        Study2 study = model.getStudy();
        if (checkBox.isSelected()) {
            DebugManager.getDefault().printTrace("User selected: " + Study2.describeStudy(study) + " in Studies list.");
            // Only pinning shows the study; unpinning changes the model and the trace but leaves
            // the displayed studies alone.
            owner.selectionListener.showStudy(study);
        } else {
            DebugManager.getDefault().printTrace("User de-selected: " + Study2.describeStudy(study) + " in Studies list.");
        }
    }
}
