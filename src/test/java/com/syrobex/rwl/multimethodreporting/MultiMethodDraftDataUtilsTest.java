/*
 * Round-trips a live draft through MultiMethodDraftDataUtils.convert and back. It checks that the
 * report text survives and that a zero-byte audio file comes back as empty sound data.
 */
package com.syrobex.rwl.multimethodreporting;

import static org.junit.Assert.assertEquals;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.io.File;

import org.junit.Test;

public class MultiMethodDraftDataUtilsTest
{
    @Test
    public void draftSavedWithAnEmptyAudioFileIsRestored() throws Exception
    {
        File audio = File.createTempFile("draft", ".wav");
        audio.deleteOnExit();
        MultiMethodDraftData saved = new MultiMethodDraftData(audio, MultiMethodDraftData.AudioType.WAV,
            "No acute findings.", ReportType.CDA, "CT-HEAD", MultiMethodDraftData.DraftType.LIVE_DRAFT);

        // The inner call turns the draft into its converted form. The outer call, given null as
        // its first argument, rebuilds a draft from that form.
        MultiMethodDraftData restored = MultiMethodDraftDataUtils.convert(null, MultiMethodDraftDataUtils.convert(saved));

        assertEquals("No acute findings.", restored.getReportText());
        // createTempFile makes an empty file, so a length of 0 shows that no audio bytes appeared
        // on the way back.
        assertEquals(0, restored.getSoundData().length());
    }
}
