/*
 * Declares the full reporting-dictation contract: lifecycle (startInteractive, suspend, resume,
 * close, skipLive), report text access, audio files and position, template and order data, and the
 * lock step that sets the dictation type. MultiModalReportingDictationImpl both implements it and
 * forwards each call to a held object of the same type, which it swaps between a null state and an
 * initialized state, so implementations also serve as states used before and after initialization.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.ui.WaveformBuffer;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.DisplayStrategy;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.OrderInfo;

import java.io.File;
import java.util.List;

public interface MultiModalReportingDictation {

    boolean hasDraftRequestFailed();

    /**
     * Together with hasDraftRequestFailed, this is a flag that the facade passes straight through
     * to its current state.
     */
    void setDraftRequestFailed(boolean draftRequestFailed);

    void startInteractive(final boolean allowClickToRecord) throws MultiMethodDictationException;

    void suspend() throws MultiMethodDictationException;

    void resume() throws MultiMethodDictationException;

    void close();

    StreamerState getStreamerState();

    ReportContent getReportText();

    ReportContent getReportTextForGui();

    void requestDraft() throws MultiMethodDictationException;

    void discardAudio();

    void setReportText(String mCurrentText);

    File getAudioFile();

    File getEditStreamAudioFile();

    UniversalWorkflowItemId getUniversalItemId();

    void setSelectedTemplate(MultiMethodDictationTemplate item);

    MultiMethodDictationTemplate getSelectedTemplate();

    boolean isLive();

    boolean isInteractive();

    MultiMethodConfirmation confirmClosing();

    void skipLive() throws MultiMethodDictationException;

    WaveformBuffer getWaveformData();

    long getAudioPosition();

    void setOrderInfo(OrderInfo orderInfo);

    /**
     * In the facade, a READ_ONLY type returns early and any other type triggers initialization;
     * the optional carries draft data for the next worklist item.
     */
    void setLockInfo(DictationType dictationType, Optional<MultiMethodDraftData> nextWorklistItem) throws MultiMethodDictationException;

    OrderInfo getOrderInfo();
    
    /**
     * Takes a raw List; the facade copies whatever the current state returns from
     * getFilteredTemplateIds into the initialized state.
     */
    void setFilteredTemplateIds(List filteredTemplateIds);

    boolean isAddendum();

    DisplayStrategy getDisplayStrategy();

    void flushDataForDraft() throws MultiMethodDictationException;

    String getExternalId();

    boolean isWorkingFromDraft();

    boolean isAudioSilent();

    void setInitialTemplateText(String initialTemplateText);

    String getInitialTemplateText();

    AttributeProvider getAttributeProvider();

    void failed();

    List getFilteredTemplateIds();

    DictationType getDictationType();

    ReportContent finalizeReportText();
}
