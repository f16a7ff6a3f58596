/*
 * Builds a Comdic dictation system from the shared system parameters plus the Comdic
 * exchange-folder and file-name preferences, then starts it before handing it back. The transfer
 * manager and synchronization strategy are created fresh for each build through the two helper
 * methods and passed into the system's constructor alongside the values read from the parameters.
 * Callers therefore always receive a system on which startUp has already run.
 */
package com.syrobex.rwl.integration.comdic;

import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;

public class ComdicDictationSystemBuilder extends AbstractDictationSystemBuilder {

    public ComdicDictationSystemBuilder() {
        // Registers this builder under the COMDIC entry so the base class reports the matching
        // dictation system type.
        super(DictationSystemEnum.COMDIC);
    }

    /**
     * Protected so a subclass can supply a different transfer manager; this one is built from the
     * service and the audit sender and is created once per buildDictationSystem call.
     */
    protected TransferManager createTransferManager(DictationSystemParameters parameters) {
        return new NoAudioTransferManager(parameters.getService(), parameters.getAuditSender());
    }

    /**
     * Ignores its parameters and returns a new automatic strategy with the flag set to false on
     * every call.
     */
    private ThirdPartyDictationSynchronizationStrategy getSynchronizationStrategy(DictationSystemParameters parameters) {
        return new AutomaticSynchronizationStrategy(false);
    }

    @Override
    public ComdicDictationSystem buildDictationSystem(DictationSystemParameters parameters,
                                                      DictationSystemPreferenceParameters preferenceParameters)
            throws DictationSystemInitializationException {
        ComdicDictationSystem system =
                new ComdicDictationSystem(parameters.getService(), parameters.getErrorList(), parameters.getTracker(),
                        parameters.getNextOrderCommand(), parameters.getAudioGuiPreferencesRoot(),
                        parameters.getDictationSystemPreferences(), parameters.getSessionIdTracker(),
                        createTransferManager(parameters), parameters.getUserPromptInterface(),
                        getSynchronizationStrategy(parameters), preferenceParameters.getComdicExchangeFolder(),
                        preferenceParameters.getComdicSendFileName(), preferenceParameters.getComdicReceiveFileName(),
                        preferenceParameters.getComdicContextChangeFileName());

        // startUp runs before the return, so the system is started before any caller can use it;
        // the method declares DictationSystemInitializationException to its callers.
        system.startUp();

        return system;
    }

}
