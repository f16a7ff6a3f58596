package com.syrobex.viewer.layout.protocol;

import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryCache;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;

import javax.swing.SwingUtilities;

/**
 * The session's mammography sequence protocols: initialize opens the mammography repositories of the
 * session's protocol store, load reads all their protocols once the preferences they are kept in
 * have been initialized (public ones in the background, the rest on the event thread).
 */
public class LayoutProtocolService {

    private final RoamingPreferenceManager preferences;
    private final ModalityRepositoryCache protocolStore;
    private ProtocolRepositories repositories;

    public LayoutProtocolService(RoamingPreferenceManager preferences, ModalityRepositoryCache protocolStore) {
        this.preferences = preferences;
        this.protocolStore = protocolStore;
    }

    /** Opens the mammography repositories; their listeners are wired from here on. */
    public void initialize() {
        repositories = protocolStore.getRepositoryFor(LogicalModality.MG);
    }

    /** Loads all protocols of the active repository; initialize must have run. */
    public void load() {
        if (repositories == null) {
            throw new IllegalStateException("LayoutProtocolService.load before initialize");
        }
        preferences.awaitInitialization();
        // The repository loads only from the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                repositories.getActiveRepository().loadAllProtocols(new AsyncReturn() {
                    @Override
                    public void set(AsyncResult result) {
                        try {
                            result.get();
                            DebugUtilities.printTrace("Loaded the mammography sequence protocols.");
                        } catch (CancellationException e) {
                            // Cancelled with the session - nothing to report.
                        } catch (ExecutionException e) {
                            DebugUtilities.printError("Loading the mammography sequence protocols failed.");
                        }
                    }
                });
            }
        });
    }
}
