package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.OrderInfo;

import java.io.File;

/**
 * Model for the dictation ui.
 */
public interface DictationViewModel
{
    /**
     * Replace the current order information.
     *
     * @param orderInfo
     *            Info of the expected order to be dictated.
     */
    void setOrderInfo(OrderInfo orderInfo);

    /**
     * Set the dictation type.
     *
     * @param dictationType
     *            Method of dictation.
     */
    void setDictationType(DictationType dictationType);

    /**
     * Attach the audio streamer state to be placed in the ui.
     *
     * @param audioBuffer
     *            The state of the audio streamer.
     */
    void setStreamerState(StreamerState audioBuffer);

    /**
     * Set the possible report templates for dictation.
     *
     * @param values
     *            Templates for a user to choose from.
     */
    void setReportTemplates(ImmutableList<MultiMethodDictationTemplate> values);

    /**
     * Get the currently selected report template.
     *
     * @return The selected template.
     */
    Optional getSelectedTemplate();

    /**
     * Set the chosen report template.
     *
     * @param optionalTemplate
     *            A report template the user has chosen.
     */
    void setSelectedTemplate(final Optional<MultiMethodDictationTemplate> optionalTemplate);

    /**
     * Retrieve the audio from the model attached to this ui.
     *
     * @return The audio recording.
     */
    File getAudioContent();

    /**
     * Retrieve the report content from the model.
     *
     * @return The edited report.
     */
    ReportContent getReportContent();

    /**
     * Set report content in the model.
     *
     * @param reportContent
     *            The edited report.
     */
    void setReportContent(final ReportContent reportContent);

    /**
     * Show confirm closing dialog.
     *
     * @return Enum with action user selected on the dialog.
     */
    MultiMethodConfirmation confirmClosing();

    /**
     * Dispose of resources that may be held in a model.
     */
    void close();
}
