/*
 * Builds DefaultMultiMethodCommunicator instances. For each request it asks the injected strategy
 * factory for an initialization strategy. It then gathers the local-host port constant, microphone
 * volume, PACS username and identifier, preference parent and report-text support from the
 * worklist service and parameters. Those values and the strategy are passed to the new
 * communicator.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationSaveData;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

public class MultiMethodCommunicatorFactoryImpl implements MultiMethodCommunicatorFactory {

    private final CommunicatorInitializationStrategyFactory mInitializationStrategyFactory;

    public MultiMethodCommunicatorFactoryImpl(CommunicatorInitializationStrategyFactory strategyFactory) {
        // checkNotNull makes a null strategy factory fail at construction rather than at the first
        // createCommunicator call.
        mInitializationStrategyFactory = checkNotNull(strategyFactory);
    }

    @Override
    public MultiMethodCommunicator createCommunicator(DictationSystemEnum dictationSystemType,
                                                      DictationSystemPreferenceParameters preferenceParameters,
                                                      DictationSystemParameters dictationSystemParameters)
            throws DictationSystemInitializationException {

        // The strategy factory is consulted once per createCommunicator call, before any service
        // values are read.
        CommunicatorInitializationStrategy initStrategy = mInitializationStrategyFactory
                .createStrategy(dictationSystemParameters, preferenceParameters);

        // The service is dereferenced for its site configuration, user and PACS identifier, so it
        // must be non-null.
        WorklistDataService service = dictationSystemParameters.getService();

        // The port is the fixed constant from DefaultMultiMethodCommunicator and is not taken from
        // the parameters.
        return new DefaultMultiMethodCommunicator(dictationSystemType, DefaultMultiMethodCommunicator.MULTI_METHOD_COMMUNICATOR_LOCAL_HOST_PORT_VALUE,
                service.getSiteConfiguration().getMicrophoneVolumePercentage(), service.getUser().getUsername(),
                service.getPacsIdentifier(), dictationSystemParameters.getUserPreferenceParent(),
                DictationSaveData.isDictationWithReportTextSupported(dictationSystemParameters.getService()),
                initStrategy);

    }
}
