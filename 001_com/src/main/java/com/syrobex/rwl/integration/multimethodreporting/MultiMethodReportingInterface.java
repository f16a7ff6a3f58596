/*
 * Declares the operations used to drive a multi-method reporting editor. They cover selecting the
 * current work item, passing order information with matching templates, and finalizing, discarding
 * or confirming the close of a report. Further calls feed it templates, quick texts, a password,
 * lock information, session lock state and custom spelling words. Calls about one report identify
 * it by its UniversalWorkflowItemId.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.communicator.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;

import java.io.File;
import java.util.List;

public interface MultiMethodReportingInterface {
    void setCurrent(UniversalWorkflowItemId universalDictationId);

    void exit();

    void sendOrderInformation(UniversalWorkflowItemId universalItemId, OrderInfo orderInfo,
            MatchingTemplateInformation matchingTemplateInformation);

    void discard(UniversalWorkflowItemId universalItemId);

    ReportContent finalizeReportText(UniversalWorkflowItemId universalItemId);

    /**
     * finalizeDictation is the only method here that declares a checked exception.
     */
    File finalizeDictation(UniversalWorkflowItemId universalItemId) throws MultiMethodDictationException;

    MultiMethodConfirmation confirmClosing(UniversalWorkflowItemId universalItemId);

    void setVisible(boolean visible);

    void setSessionLocked(boolean sessionLocked);

    /**
     * The template and quick-text lists are raw types, so element types are not checked at compile
     * time.
     */
    void setReportTemplates(List reportTemplates);

    void setQuickTexts(List quickTexts);

    void setPassword(String password);

    void openAddWord();

    void setLockInformation(UniversalWorkflowItemId universalItemId, DictationType dictationType,
            Optional assignedLockOwner);

    void setSpellingDictionary(List<String> customWords);

    PostInitializationConfigurationData getPostInitializationConfigurationData();
}
