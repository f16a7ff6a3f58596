/*
 * Defines one dictation session for a workflow item. It can be suspended and resumed, receives
 * order, lock and template-filter data, yields its audio file, final report content and a closing
 * confirmation, and exposes a Swing component for embedding.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.File;
import java.util.List;

import javax.swing.JComponent;

public interface MultiMethodReportingDictation {

    /**
     * @return the UniversalWorkflowItemId of current MultiMethodReportingDictation instance
     */
    UniversalWorkflowItemId getUniversalItemId();

    void resume() throws MultiMethodDictationException;

    void suspend() throws MultiMethodDictationException;

    void setOrderInfo(OrderInfo orderInfo) throws MultiMethodDictationException;

    public void setLockInfo(final DictationType dictationType, final Optional<MultiMethodDraftData> lockInfo) throws MultiMethodDictationException;

    void setFilteredTemplateIds(List templateIds);

    File getAudioFile();

    ReportContent finalizeReportText();

    MultiMethodConfirmation confirmClosing();

    JComponent getComponent();

    void close();
}
