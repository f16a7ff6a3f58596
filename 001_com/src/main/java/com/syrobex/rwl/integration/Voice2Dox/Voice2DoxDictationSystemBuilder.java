/*
 * Builds the dictation system from the factory's general parameters plus the exchange folder and
 * host port preferences, and starts it before returning it. The logger and dispatcher passed to
 * this builder go to every system it builds, so all of those systems share them.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.integration.MessageDispatcher;
import com.syrobex.rwl.integration.ThirdPartyLogger;

public class Voice2DoxDictationSystemBuilder extends AbstractDictationSystemBuilder {

    private final ThirdPartyLogger mLogger;
    private final MessageDispatcher mMessageDispatcher;

    /**
     * Registers the builder under the VOICE2DOX type and keeps the logger and dispatcher for later
     * builds.
     */
    public Voice2DoxDictationSystemBuilder(final ThirdPartyLogger logger, MessageDispatcher messageDispatcher) {
        super(DictationSystemEnum.VOICE2DOX);
        mLogger = logger;
        mMessageDispatcher = messageDispatcher;
    }

    @Override
    public Voice2DoxDictationSystem buildDictationSystem(final DictationSystemParameters dictationSystemParameters,
                                                         final DictationSystemPreferenceParameters parameters)
            throws DictationSystemInitializationException {

        Voice2DoxDictationSystem ds = new Voice2DoxDictationSystem(dictationSystemParameters.getService(),
                                                                   dictationSystemParameters.getAuditSender(),
                                                                   dictationSystemParameters.getErrorList(),
                                                                   dictationSystemParameters.getTracker(),
                                                                   dictationSystemParameters.getNextOrderCommand(),
                                                                   dictationSystemParameters.getAudioGuiPreferencesRoot(),
                                                                   dictationSystemParameters.getDictationSystemPreferences(),
                                                                   dictationSystemParameters.getSessionIdTracker(),
                                                                   parameters.getVoice2VoxExchangeFolder(),
                                                                   parameters.getVoice2DoxHostPort(),
                                                                   mLogger,
                                                                   mMessageDispatcher);
        // A system is returned only after every startUp check has passed and the login message has
        // been handed to the dispatcher. If startUp throws, the exception reaches the caller and
        // the constructed instance is not returned.
        ds.startUp();
        return ds;
    }
}
