/*
 * Supplies MultiMethodCommunicatorInitializationStrategy instances for one dictation system type
 * fixed at construction. Each strategy combines that type with the worklist service from the
 * call's system parameters and the given preference parameters.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

public class MultiMethodCommunicatorInitializationStrategyFactory implements CommunicatorInitializationStrategyFactory {
    private final DictationSystemEnum mDictationSystemType;

    public MultiMethodCommunicatorInitializationStrategyFactory(DictationSystemEnum dictationSystemType) {
        // Rejecting null here means every strategy this factory creates carries a non-null type.
        mDictationSystemType = checkNotNull(dictationSystemType);
    }

    @Override
    public CommunicatorInitializationStrategy createStrategy(DictationSystemParameters dictationSystemParameters,
                                                             DictationSystemPreferenceParameters preferenceParameters) {
        // Each call returns a new strategy; only the service is read from
        // dictationSystemParameters.
        return new MultiMethodCommunicatorInitializationStrategy(mDictationSystemType,
                                                                 dictationSystemParameters.getService(),
                                                                 preferenceParameters);
    }
}
