/*
 * Creates draft descriptors for three draft kinds. All use the same audio type and the CDA report
 * type, and each gets the caller's external id. They differ in draft type and in which of file and
 * dictation id they carry. Live drafts carry a file but no dictation id, interactive drafts carry
 * both, and live-bypass drafts carry a dictation id but no file.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData.AudioType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData.DraftType;

import java.io.File;

public class MultiModalDraftDataBuilder {
    /**
     * The dictation id is passed as null, so users of a live draft must cope with a missing id.
     */
    public static MultiMethodDraftData buildMMRLiveDraftData(final File file, final String externalId) {
        return new MultiMethodDraftData(
                file,
                AudioType.MMODAL_EDITSTREAM,
                null,
                ReportType.CDA,
                externalId,
                DraftType.LIVE_DRAFT);
    }

    public static MultiMethodDraftData buildMMRInteractiveDraftData(
            final File file,
            final String dictationId,
            final String externalId) {
        return new MultiMethodDraftData(
                file,
                AudioType.MMODAL_EDITSTREAM,
                dictationId,
                ReportType.CDA,
                externalId,
                DraftType.INTERACTIVE_DRAFT);
    }

    public static MultiMethodDraftData buildMMRInteractiveLiveBypassDraftData(
            final String dictationId,
            final String externalId) {
        // The file is null for this kind, so code reading the draft cannot assume a file is
        // present.
        return new MultiMethodDraftData(
                null,
                AudioType.MMODAL_EDITSTREAM,
                dictationId,
                ReportType.CDA,
                externalId,
                DraftType.INTERACTIVE_LIVE_BYPASS_DRAFT);
    }
}
