/*
 * Declares a single hook that receives a recognizer to add grammars to.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.mmodal.cds.interactive.IAsyncRecognizer;

public interface GrammarConfigurator
{
    void addGrammar(IAsyncRecognizer recognizer);

}
