package com.syrobex.viewer.layout.protocol;

import MelvaVo.Study2;

/**
 * Trace output of protocol matching shared by the prior selection steps, so that their lines line
 * up with those of {@link SequenceProtocolMatcher}.
 */
public final class ProtocolTracing
{
    private ProtocolTracing()
    {
    }

    /** Traces why a study was taken or skipped as a prior, in the matcher's column layout. */
    public static void logStudySkip(Study2 study, String reason)
    {
        SequenceProtocolMatcher.logStudySkip(study, reason);
    }
}
