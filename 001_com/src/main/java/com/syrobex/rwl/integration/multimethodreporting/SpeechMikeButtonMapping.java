/*
 * Declares a single handler that receives a button event and returns a boolean for it.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;

public interface SpeechMikeButtonMapping {
    public boolean handle(SpeechMikeButtonEvent buttonEvent);
}
