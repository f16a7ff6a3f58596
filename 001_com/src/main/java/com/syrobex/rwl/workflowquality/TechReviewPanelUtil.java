/*
 * Turns the selected entries of a tech review option list into the model objects recorded with a
 * review, one object per selected option, copying its user field name and note text.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;
import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TechReviewPanelUtil
{
    /**
     * The list returned by OptionModelUtil.findSelectedOptions is cast to OptionModel elements, so
     * an element of another type fails with ClassCastException inside the loop.
     */
    static Set<TechReviewQualityIssue> extractSelectedIssues(List options)
    {
        List<OptionModel> selectedOptions = (List<OptionModel>) OptionModelUtil.findSelectedOptions(options);
        // A HashSet keeps no order and merges entries that the model class treats as equal.
        Set<TechReviewQualityIssue> issues = new HashSet<TechReviewQualityIssue>();
        for (OptionModel optionModel : selectedOptions)
        {
            TechReviewQualityIssue issue = new TechReviewQualityIssue();
            issue.setUserFieldName(optionModel.getUserFieldName());
            issue.setNote(optionModel.getNoteText());
            issues.add(issue);
        }
        return issues;
    }

    /**
     * Same conversion as extractSelectedIssues, but it produces TechReviewActionTaken objects.
     */
    static Set<TechReviewActionTaken> extractSelectedActions(List options)
    {
        List<OptionModel> selectedOptions = (List<OptionModel>) OptionModelUtil.findSelectedOptions(options);
        Set<TechReviewActionTaken> actions = new HashSet<TechReviewActionTaken>();
        for (OptionModel optionModel : selectedOptions)
        {
            TechReviewActionTaken action = new TechReviewActionTaken();
            action.setUserFieldName(optionModel.getUserFieldName());
            action.setNote(optionModel.getNoteText());
            actions.add(action);
        }
        return actions;
    }
}
