/*
 * Links one image view to the presentation manager. It looks up the presentation for the study of
 * the view's current dataset, reports whether that presentation is third-party, and carries
 * display constraints fixed at construction.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;

/**
 * Context for a view.
 */
public class ViewPresentationResolver {

    private final PresentationStateManager owner;
    private final ImageView view;
    private final DisplayParametersConstraints displayConstraints;

    public ViewPresentationResolver(PresentationStateManager owner, ImageView view,
                                    DisplayParametersConstraints displayConstraints) {
        this.owner = owner;
        this.view = view;
        this.displayConstraints = displayConstraints;
    }

    /**
     * @return the presentation of the study shown in this view, or null.
     */
    public StudyPresentation getPresentation() {
        ImageDataset dataset = view.getDataset();
        // A view with no dataset has no study, so the result is null.
        if (dataset == null) {
            return null;
        }
        String studyUid = dataset.getSeriesHeader().getStudyInstanceUid();
        // The study UID is read from the current dataset on each call, so the result follows
        // whatever the view shows now.
        return owner.getPresentation(studyUid);
    }

    public boolean hasPresentation() {
        StudyPresentation presentation = getPresentation();
        // True only when a presentation exists and isThirdParty reports true; no presentation
        // gives false.
        return presentation == null ? false : presentation.isThirdParty();
    }

    public DisplayParametersConstraints getDisplayConstraints() {
        return displayConstraints;
    }
}
