/*
 * Builds the dictation system that uses file exchange for the worklist's dictation factory. It
 * pairs a transfer manager that moves no audio with a manual synchronization strategy, then reads
 * the exchange folder and three file names from the preference parameters and passes them to the
 * constructor. Because buildDictationSystem also calls startUp, a returned system has already
 * passed its directory checks and has its watcher running. Setup failures reach the caller as
 * DictationSystemInitializationException.
 */
package com.syrobex.rwl.integration.crescendo;

import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.dictation.transfermanager.TransferManager;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;

public class CrescendoDictationSystemBuilder extends AbstractDictationSystemBuilder {

    public CrescendoDictationSystemBuilder() {
        super(DictationSystemEnum.CRESCENDO);
    }

    /**
     * Creates a NoAudioTransferManager from the service and the audit sender; the constructor
     * wraps it in a DictationFinalizer.
     */
    protected TransferManager createTransferManager(DictationSystemParameters parameters) {
        return new NoAudioTransferManager(parameters.getService(), parameters.getAuditSender());
        
    }
    
    /**
     * Makes a new strategy on every build, bound to the mediator taken from the parameters.
     */
    private ThirdPartyDictationSynchronizationStrategy getSynchronizationStrategy(DictationSystemParameters parameters) {
        return new ManualSynchronizationStrategy(parameters.getThirdPartyDictationMediator(), false);
    }

    @Override
    public CrescendoDictationSystem buildDictationSystem(DictationSystemParameters parameters, DictationSystemPreferenceParameters preferenceParameters) throws DictationSystemInitializationException {
        CrescendoDictationSystem crescendoDictationSystem = new CrescendoDictationSystem(
                parameters.getService(),
                parameters.getErrorList(),
                parameters.getTracker(),
                parameters.getNextOrderCommand(),
                parameters.getAudioGuiPreferencesRoot(),
                parameters.getDictationSystemPreferences(),
                parameters.getSessionIdTracker(),
                createTransferManager(parameters),
                parameters.getUserPromptInterface(),
                getSynchronizationStrategy(parameters),
                preferenceParameters.getCrescendoExchangeFolder(),
                preferenceParameters.getCrescendoSendFileName(),
                preferenceParameters.getCrescendoReceiveFileName(),
                preferenceParameters.getCrescendoInterruptFileName());
        
        // startUp runs before the system is returned, so a caller never receives a system whose
        // directory, droppers or watcher failed to set up; the exception propagates instead.
        crescendoDictationSystem.startUp();
        return crescendoDictationSystem;
    }   
}
