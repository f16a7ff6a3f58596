/*
 * Fills content through MultiMethodCdaFiller while timing and tracing the run.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import TimeUtilities.StopWatch;

import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.lib.logging.DebugUtilities;

public class CdaFillerUtilities {

    /**
     * Builds a new MultiMethodCdaFiller around the provider on every call and traces the elapsed
     * time after a successful fill.
     */
    public static String fillCdsContent(final String pContent,
                                        final String pContentIdentifier,
                                        final AttributeProvider pAttributeProvider) {
        try {
            StopWatch sw = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
            DebugUtilities.printTrace("Filling " + pContentIdentifier + " with the order information.");
            sw.start();
            String filledContent = new MultiMethodCdaFiller(pAttributeProvider).fill(pContent);
            sw.stop();
            DebugUtilities.printTrace(pContentIdentifier + " filled in " + sw.getElapsedTimeUiString() + ".");
            return filledContent;
        } catch (CdaXmlException e) {
            DebugUtilities.printException("Unable to fill " + pContentIdentifier + " with the order information.", e);
        }
        // Reached only when filling threw CdaXmlException. The failure is logged and the original
        // content is returned, so callers never see that exception, while runtime exceptions still
        // propagate.
        return pContent;
    }
}
