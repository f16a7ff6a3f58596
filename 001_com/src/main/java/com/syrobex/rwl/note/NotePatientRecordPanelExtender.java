/*
 * Adds note displays to a patient record panel: a patient-level note view and a note panel for
 * each displayed order. One PatientNoteViewModel and one presenter are shared by every patient
 * view this object creates. Order panels come from an OrderNotePanelManager built with the
 * constructor's read-only flag. Refresh and close both cancel the presenter's tasks and reset the
 * manager.
 */
package com.syrobex.rwl.note;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientDescriptionDisplayContainer;

public class NotePatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

    public static final String TITLE = "Notes";

    private final PatientNoteViewModel mPatientNoteViewModel = new PatientNoteViewModel();

    private final PatientNotePresenter mPatientNotePresenter;
    private final OrderNotePanelManager mOrderNotePanelManager;

    public NotePatientRecordPanelExtender(NoteService noteQueryService, boolean readOnly) {
        mPatientNotePresenter = new PatientNotePresenter(noteQueryService, mPatientNoteViewModel);
        mOrderNotePanelManager = new OrderNotePanelManager(noteQueryService, readOnly);
    }

    @Override
    public void extendPatientDescriptionDisplay(String searchCriteria, Optional bannerText,
            PatientDescriptionDisplayContainer displayContainer) {
        // A new view bound to the shared model is added on each call, and the query starts after
        // it is added.
        displayContainer.addComponent(new PatientNoteView(mPatientNoteViewModel, mPatientNotePresenter).getComponent());
        mPatientNotePresenter.queryMostRecentPatientNoteAndAlert(searchCriteria);
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder o, boolean readOnly, boolean isOldestOrderFromHl7, OrderDisplayContainer displayContainer) {
        String currentAccessionNumber = o.getAccessionNumber();
        String patientID = o.getPatient().getPatientId();
        // The panel is looked up by accession number and patient ID and shown under the Notes
        // title.
        displayContainer.addComponent(mOrderNotePanelManager.getNotePanel(currentAccessionNumber, patientID), TITLE);
    }

    @Override
    public void refresh() {
        reset();
    }

    @Override
    public ImmutableList confirmClosing() {
        // Delegates entirely to the order panel manager.
        return mOrderNotePanelManager.confirmClosing();
    }

    @Override
    public void close() {
        reset();
    }

    private void reset() {
        mPatientNotePresenter.cancelAllTasks();
        mOrderNotePanelManager.reset();
    }

}
