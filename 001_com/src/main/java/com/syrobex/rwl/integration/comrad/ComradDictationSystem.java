/*
 * Drives the Comrad dictation system through a file exchange: opening an order writes that order's
 * accession number into a fixed file, AccessionNumber.ims in the folder I:\. The static
 * COMRAD_BUILDER creates instances with a manual synchronization strategy tied to the parameters'
 * third-party mediator. The finalizer uses a transfer manager that carries no audio, built from
 * the service and the audit sender. Unlike the Comdic builder, this one returns the system without
 * calling any start-up method.
 */
package com.syrobex.rwl.integration.comrad;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.DictationMessageFactory;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyIntegrationUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.io.File;

public class ComradDictationSystem extends ThirdPartyDictationSystem {

    public static final DictationSystemBuilder COMRAD_BUILDER = createBuilder();

    /**
     * Every open targets this same path.
     */
    private static final String EXCHANGE_FILE_NAME = "AccessionNumber.ims";
    private static final String EXCHANGE_FOLDER = "I:\\";

    /**
     * Resolved once in the constructor from the fixed folder.
     */
    private final File mExchangeDirectoryFullPath;

    ComradDictationSystem(WorklistDataService service, WorklistAuditSender auditSender, WorklistErrorList errorList,
            LocalOrderStateTracker tracker, NextOrderCommand nextOppCommand,
            PreferenceNodeInterface audioGuiPreferencesRoot, DictationSystemPreferences dictationSystemPreferences,
            ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, SessionIdTracker sessionIdTracker) {
        // The audit sender is used only here, to build the finalizer's no-audio transfer manager.
        super(DictationSystemEnum.COMRAD, service, errorList, tracker, nextOppCommand, audioGuiPreferencesRoot,
                dictationSystemPreferences, new DictationFinalizer(new NoAudioTransferManager(service, auditSender)),
                synchronizationStrategy, sessionIdTracker);
        mExchangeDirectoryFullPath = new File(EXCHANGE_FOLDER);
    }

    @Override
    protected void openDictationHook(UniversalWorkflowItemId uwii) {
        DebugUtilities.printTrace("Opening order " + uwii + " with " + getDictationSystemType().getLabel());
        // The listener comes from the shared default factory, keyed by the order and the system's
        // label.
        writeMessage(mExchangeDirectoryFullPath, createOpenMessageFactory(uwii),
                ThirdPartyIntegrationUtilities.createDefaultOpenMessageListener(uwii,
                        getDictationSystemType().getLabel()));
    }

    /**
     * Joins the directory with the fixed file name; for example, directory I:\ gives
     * I:\AccessionNumber.ims.
     */
    static void writeMessage(File directory, DictationMessageFactory factory, CallListener listener) {
        ThirdPartyIntegrationUtilities.writeMessage(new File(directory, EXCHANGE_FILE_NAME), factory, listener);
    }

    static DictationMessageFactory createOpenMessageFactory(final UniversalWorkflowItemId uwii) {
        return new DictationMessageFactory() {
            @Override
            public byte[] createMessage() {
                String accessionNumber = uwii.getAccessionNumber();
                // The message body is just the accession number, encoded with the platform default
                // charset; a null accession number throws NullPointerException here instead of
                // ThirdPartyMessageException.
                return accessionNumber.getBytes();
            }
        };
    }

    /**
     * The constructor is package-private, so code outside this package obtains instances through
     * this builder, which makes a new ManualSynchronizationStrategy with the flag set to true for
     * each system.
     */
    private static DictationSystemBuilder createBuilder() {
        return new AbstractDictationSystemBuilder(DictationSystemEnum.COMRAD) {
            @Override
            public ComradDictationSystem buildDictationSystem(DictationSystemParameters parameters,
                    DictationSystemPreferenceParameters preferenceParameters)
                    throws DictationSystemInitializationException {
                ManualSynchronizationStrategy synchronizationStrategy =
                        new ManualSynchronizationStrategy(parameters.getThirdPartyDictationMediator(), true);
                return new ComradDictationSystem(parameters.getService(), parameters.getAuditSender(),
                        parameters.getErrorList(), parameters.getTracker(), parameters.getNextOrderCommand(),
                        parameters.getAudioGuiPreferencesRoot(), parameters.getDictationSystemPreferences(),
                        synchronizationStrategy, parameters.getSessionIdTracker());
            }
        };
    }

}
