/*
 * Applies presentation states once an asynchronous retrieval returns them. handleSuccess hands the
 * result list to applyPresentations. That method parses the list twice through the manager, once
 * with its state store and once with its selection store. It then initializes the study
 * presentation with both results and asks the manager to apply that single presentation to its
 * series. A DicomException from parsing goes to handleException, which reports it through the
 * manager without applying anything. handleFinally removes the presentation from the manager's
 * retrievalTasks.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

/**
 * Callback that applies the retrieved presentation states to a study presentation.
 */
class ApplyPresentationCallback extends CallAdapter {

    final PresentationStateManager presenter;
    final StudyPresentation        presentation;
    final Optional                 selection;
    final boolean                  showOnSuccess;

    ApplyPresentationCallback(PresentationStateManager presenter, StudyPresentation presentation,
                              Optional selection, boolean showOnSuccess) {
        this.presenter = presenter;
        this.presentation = presentation;
        this.selection = selection;
        this.showOnSuccess = showOnSuccess;
    }

    @Override
    public void handleSuccess(Object obj) {
        applyPresentations((List) obj);
    }

    public void applyPresentations(List presentationList) {
        try {
            // One immutable snapshot is given to both stores, so states and selections are parsed
            // from the same objects even if the caller's list changes later.
            ImmutableList presentations = ImmutableList.copyOf(presentationList);
            ImmutableList states = presenter.getStateStore().parseAll(presentations);
            ImmutableList selections = presenter.getSelectionStore().parseAll(presentations);

            // The presentation is initialized before applyToSeries runs, so the states and
            // selections just parsed are in place before the manager applies them.
            presentation.initialize(states, selections);
            presenter.applyToSeries(ImmutableList.of(presentation), selection, showOnSuccess);
        } catch (DicomException e) {
            handleException(e);
        }
    }

    @Override
    public void handleException(Exception e) {
        presenter.reportError("There was an error applying the presentation state", false, e);
    }

    @Override
    public void handleFinally() {
        // Removes this presentation's entry from the manager's retrieval tasks.
        presenter.retrievalTasks.remove(presentation);
    }
}
