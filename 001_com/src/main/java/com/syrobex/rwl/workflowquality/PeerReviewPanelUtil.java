/*
 * Turns the selected option models of the peer review form into data objects: one opinion and a
 * set of actions taken, each carrying the chosen user field name and its note text.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PeerReviewPanelUtil {

    static PeerReviewOpinion extractSelectedOpinion(List opinionModels) {
        List selectedOptions = OptionModelUtil.findSelectedOptions(opinionModels);
        // Exactly one opinion must be selected; if none or several are selected, an
        // IllegalStateException is thrown.
        if (selectedOptions.size() != 1) {
            throw new IllegalStateException("The selected opinion count is different from 1. This should never happen.");
        }
        OptionModel opinionModel = (OptionModel) selectedOptions.get(0);
        PeerReviewOpinion opinion = new PeerReviewOpinion();
        opinion.setUserFieldName(opinionModel.getUserFieldName());
        // The note is null when the option has no note field or its text is blank.
        opinion.setNote(opinionModel.getNoteText());
        return opinion;
    }

    static Set extractSelectedActions(List actionModels) {
        // If no actions are selected the result is an empty set, not null.
        Set selectedActions = new HashSet();
        for (Iterator iterator = OptionModelUtil.findSelectedOptions(actionModels).iterator(); iterator.hasNext();) {
            OptionModel actionModel = (OptionModel) iterator.next();
            PeerReviewActionTaken action = new PeerReviewActionTaken();
            action.setUserFieldName(actionModel.getUserFieldName());
            action.setNote(actionModel.getNoteText());
            selectedActions.add(action);
        }

        return selectedActions;
    }

}
