/*
 * Declares how a MultiMethodCommunicator is built for one dictation system type from its
 * preference and system parameters. Setup failures reach the caller as
 * DictationSystemInitializationException.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

public interface MultiMethodCommunicatorFactory {

    public MultiMethodCommunicator createCommunicator(DictationSystemEnum dictationSystemType,
                                                      DictationSystemPreferenceParameters preferenceParameters,
                                                      DictationSystemParameters dictationSystemParameters)
            throws DictationSystemInitializationException;

}
