/*
 * Picks and builds the one signing-worklist module that a worklist session uses, then forwards the
 * session's close and close-confirmation calls to it. The constructor runs the choice once. The
 * site configuration sends it down one of two paths: the transition workflow, which needs a type
 * hint, or the normal workflow, which must not get one. Each path returns a Swing-based or
 * web-based module, depending on which signing services the data service exposes. When no usable
 * service is found, it returns the no-op `ToSignModule.NULL_INSTANCE`.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;

import java.util.List;

public class ToSignFeatureSessionState extends InteleWorklistFeatureSessionState {

    /**
     * While this is false, `getTabNamePostfix` returns absent, so modules built on the transition
     * path get the same empty hint as modules built on the normal path.
     */
    private static final boolean ENABLE_TAB_NAME_POSTFIX = false;
    private final ToSignModule mToSignModule;

    public ToSignFeatureSessionState(PreferenceNodeInterface node,
                                     SessionInfoProvider sessionInfoProvider,
                                     WorklistDataService dataService,
                                     InteleWorklistFeatureExtenderFactory extenderFactory,
                                     Optional<ToSignFeature.ToSignTypeHint> typeHint) {

        // The module is chosen once and kept for the whole session. It may be `NULL_INSTANCE`, so
        // callers never need a null check.
        mToSignModule = createToSigningModule(node, sessionInfoProvider, dataService, extenderFactory, typeHint);

        DebugUtilities.printTrace("<" + mToSignModule.getClass().getName() + "> Signing Worklist created");
    }

    public ToSignModule getToSignModule() {
        return mToSignModule;
    }

    @Override
    public void close() {
        // The superclass closes first and then the module releases its own resources, such as
        // listeners, the polling task and the browser.
        super.close();
        mToSignModule.handleSessionClosed();
    }

    private static ToSignModule createToSigningModule(PreferenceNodeInterface node, SessionInfoProvider sessionInfoProvider, WorklistDataService dataService, InteleWorklistFeatureExtenderFactory extenderFactory, Optional<ToSignFeature.ToSignTypeHint> typeHint) {

        // The hint must be present exactly when the transition workflow is on. Either mismatch
        // makes `checkState` throw `IllegalStateException`, which stops the session state from
        // being constructed.
        if (dataService.getSiteConfiguration().getEnableSigningWorklistTransitionWorkflow()) {
            Preconditions.checkState(typeHint.isPresent());
            return handleTransitionWorkflowLoading(node, sessionInfoProvider, dataService, extenderFactory, typeHint.get());
        } else {
            Preconditions.checkState(typeHint.isPresent() == false);
            return handleNormalWorkflowLoading(node, sessionInfoProvider, dataService, extenderFactory);
        }
    }

    private static ToSignModule handleNormalWorkflowLoading(PreferenceNodeInterface node, SessionInfoProvider sessionInfoProvider, WorklistDataService dataService, InteleWorklistFeatureExtenderFactory extenderFactory) {
        // Order of preference: Swing, when `SigningServices2` exists and the legacy flag is off;
        // otherwise web, when `SigningServices` exists; otherwise the no-op module. For example,
        // with both services present but the legacy flag set, the web module is built.
        if (dataService.getSigningServices2() != null && !dataService.getSiteConfiguration().useLegacyWorkflowAppication()) {
            return getSwingBasedToSignModule(node, sessionInfoProvider, dataService, extenderFactory, Optional.<ToSignFeature.ToSignTypeHint>absent());
        }
        if (dataService.getSigningServices() != null) {
            return getWebBaseToSignModule(sessionInfoProvider, dataService, Optional.<ToSignFeature.ToSignTypeHint>absent());
        }
        return ToSignModule.NULL_INSTANCE;
    }

    private static ToSignModule handleTransitionWorkflowLoading(PreferenceNodeInterface node,
                                                                SessionInfoProvider sessionInfoProvider,
                                                                WorklistDataService dataService,
                                                                InteleWorklistFeatureExtenderFactory extenderFactory,
                                                                ToSignFeature.ToSignTypeHint typeHint) {

        DebugUtilities.printTrace("Signing worklist transition workflow enabled. Trying to load both signing worklists. " +
                "Now trying [" + typeHint.name() + "]" + ". See BZ47751");

        // This starts as the no-op module, so it is returned when the hinted service is null or
        // the hint matches neither branch.
        ToSignModule toSignModule = ToSignModule.NULL_INSTANCE;
        if (typeHint.equals(ToSignFeature.ToSignTypeHint.WEB)) {
            if (dataService.getSigningServices() != null) {
                toSignModule = getWebBaseToSignModule(sessionInfoProvider, dataService, getTabNamePostfix(typeHint));
            }
        } else if (typeHint.equals(ToSignFeature.ToSignTypeHint.SWING)) {
            if (dataService.getSigningServices2() != null) {
                toSignModule = getSwingBasedToSignModule(node, sessionInfoProvider, dataService, extenderFactory, getTabNamePostfix(typeHint));
            }
        }

        return toSignModule;
    }

    /**
     * Turns the hint into the optional that the module uses for its tab name, as long as the
     * postfix flag allows it.
     */
    private static Optional<ToSignFeature.ToSignTypeHint> getTabNamePostfix(ToSignFeature.ToSignTypeHint toSignTypeHint) {
        return ENABLE_TAB_NAME_POSTFIX ? Optional.of(toSignTypeHint) : Optional.<ToSignFeature.ToSignTypeHint>absent();
    }

    private static ToSignModule getSwingBasedToSignModule(PreferenceNodeInterface node, SessionInfoProvider sessionInfoProvider, WorklistDataService dataService, InteleWorklistFeatureExtenderFactory extenderFactory, Optional<ToSignFeature.ToSignTypeHint> typeHint) {

        // The Swing module takes the preference node and the extender factory, which the web
        // module does not need.
        return new ToSignModuleSwingBased(dataService, node, extenderFactory, sessionInfoProvider.getSessionIdTracker(), typeHint);
    }

    private static ToSignModule getWebBaseToSignModule(SessionInfoProvider sessionInfoProvider,
                                                       WorklistDataService dataService,
                                                       Optional<ToSignFeature.ToSignTypeHint> typeHint) {
        // The web module loads its page from the session's base URL and tracks session-id changes
        // through the tracker.
        return new ToSignModuleWebBased(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getSessionIdTracker(), dataService, typeHint);
    }

    @Override
    public List<String> confirmSessionClosing() {
        // Asks the chosen module for its close-confirmation messages. The no-op and web modules
        // always return an empty list.
        return mToSignModule.confirmSessionClosing();
    }

}
