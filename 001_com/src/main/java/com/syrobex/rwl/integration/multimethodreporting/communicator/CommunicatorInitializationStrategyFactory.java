/*
 * Creates the communicator initialization strategy for a given set of dictation system parameters
 * and preference parameters.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

public interface CommunicatorInitializationStrategyFactory {

   /**
    * Implementations may report failure by throwing DictationSystemInitializationException instead
    * of returning a strategy.
    */
   CommunicatorInitializationStrategy createStrategy(DictationSystemParameters parameters,
                                                     DictationSystemPreferenceParameters preferenceParameters)
                                         throws DictationSystemInitializationException;

}
