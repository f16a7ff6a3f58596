/*
 * Provides signing service clients in versions 1 and 2, each obtained through a ServicesProvider
 * that is either supplied directly or built from session info. The constructor calls each provider
 * once to probe whether that version is available; a null result or a ServiceException marks it
 * unavailable. In that case version 1 is served by a provider that always yields null, and version
 * 2 is stored as null. When version 2 is available, a wrapper fetches a new client for every call
 * and, when items to sign are listed, registers their worklist orders with the worklist data
 * service set through setWorklistDataService.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.worklistservice.lib.SigningServices1;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.SigningStatusClient;

import java.util.List;
import java.util.Map;

public class IntelePacsSigningServices {
    private final ServicesProvider mSigningServices1Provider;
    private final SigningServices2 mSigningServices2;
    WorklistDataService mWorklistDataService;

    public IntelePacsSigningServices (final SessionInfoProvider sessionInfoProvider) {
        this(defaultSigningServices1Provider(sessionInfoProvider), defaultSigningServices2Provider(sessionInfoProvider));
    }

    public IntelePacsSigningServices (final ServicesProvider signingServices1Provider,
                                      final ServicesProvider signingServices2Provider) {
        SigningServices1 signingServices = null;

        // The probe client is discarded; only whether it came back non-null matters.
        try {
            signingServices = (SigningServices1) signingServices1Provider.get();
        }
        catch (ServiceException e) {
            // Ignore.
        }

        // Swapping in the null provider makes a version 1 failure at construction permanent: later
        // calls return null without asking the server again.
        this.mSigningServices1Provider = (signingServices == null) ? createNullServiceProvider() : signingServices1Provider;

        SigningServices2 signingServices2 = null;

        try {
            signingServices2 = (SigningServices2) signingServices2Provider.get();
        }
        catch (ServiceException e) {
            // Ignore.
        }

        // The wrapper keeps the provider rather than the probe client, so every version 2 call
        // gets a client built from the session at that moment.
        mSigningServices2 = (signingServices2 == null) ? null : createSigningServices2Wrapper(signingServices2Provider);
    }

    public SigningServices1 getSigningServices1 () {
        // Asks the provider for a new client on each call and turns a ServiceException into null,
        // so null here means either unavailable at construction or failed on this call.
        try {
            return (SigningServices1) mSigningServices1Provider.get();
        }
        catch (ServiceException e) {
            return null;
        }
    }

    public SigningServices2 getSigningServices2 () {
        return mSigningServices2;
    }

    public void setWorklistDataService (final WorklistDataService worklistDataService) {
        mWorklistDataService = worklistDataService;
    }

    /**
     * Wraps the provider in a SigningServices2 that obtains a new SigningServices2 from it every time
     * one of its methods is invoked. The worklist orders of the items to sign are registered with the
     * worklist data service.
     */
    private SigningServices2 createSigningServices2Wrapper (final ServicesProvider provider) {
        return new SigningServices2() {

            @Override
            public void startReportSignature (final SigningItemId signingItemId) throws ServiceException {
                ((SigningServices2) provider.get()).startReportSignature(signingItemId);
            }

            @Override
            public String sign (final SigningItemId signingItemId,
                                final String hospitalId,
                                final String reportLocale) throws ServiceException {
                return ((SigningServices2) provider.get()).sign(signingItemId, hospitalId, reportLocale);
            }

            @Override
            public Map getReports (final List signingItemIds) throws ServiceException {
                return ((SigningServices2) provider.get()).getReports(signingItemIds);
            }

            @Override
            public List getItemsToSign () throws ServiceException {
                final List itemsToSign = ((SigningServices2) provider.get()).getItemsToSign();
                // Items with no worklist orders are skipped; for three items whose order lists
                // hold 2, 0 and 1 entries, register is called twice. The list is returned as
                // received, after registration.
                for (final SigningItem item : (List<SigningItem>) itemsToSign) {
                    final List worklistOrders = item.getWorklistOrders();

                    if (worklistOrders.isEmpty()) {
                        continue;
                    }

                    // Uses whatever service setWorklistDataService last stored, so that setter
                    // needs to run before items are listed for the registration to target a
                    // service.
                    WorklistDataServiceRegistry.register(mWorklistDataService, worklistOrders);
                }

                return itemsToSign;
            }

            @Override
            public void cancelReportSignature (final SigningItemId signingItemId) throws ServiceException {
                ((SigningServices2) provider.get()).cancelReportSignature(signingItemId);
            }

        };
    }

    private static ServicesProvider defaultSigningServices1Provider (final SessionInfoProvider sessionInfoProvider) {
        return new ServicesProvider() {

            @Override
            public Object get () throws ServiceException {
                try {
                    // Only UnsupportedProtocolException becomes null here; other ServiceExceptions
                    // propagate to the caller, where the constructor and getSigningServices1 catch
                    // them.
                    return SigningStatusClient.createSigningClient1(sessionInfoProvider.getBaseUrl(),
                                                                    sessionInfoProvider.getUsername(),
                                                                    sessionInfoProvider.getSessionId());
                }
                catch (UnsupportedProtocolException e) {
                    DebugUtilities.printTrace("SigningServices1 is unsupported on this server.");
                    return null;
                }
            }

        };
    }

    private static ServicesProvider defaultSigningServices2Provider (final SessionInfoProvider sessionInfoProvider) {
        return new ServicesProvider() {

            @Override
            public Object get () throws ServiceException {
                try {
                    // Mirrors the version 1 provider: an unsupported protocol yields null, which
                    // the constructor reads as version 2 being unavailable.
                    return SigningStatusClient.createSigningClient2(sessionInfoProvider.getBaseUrl(),
                                                                    sessionInfoProvider.getUsername(),
                                                                    sessionInfoProvider.getSessionId());
                }
                catch (UnsupportedProtocolException e) {
                    DebugUtilities.printTrace("SigningServices2 is unsupported on this server.");
                    return null;
                }
            }

        };
    }

    private static ServicesProvider createNullServiceProvider () {
        return new ServicesProvider() {

            @Override
            public Object get () {
                return null;
            }

        };
    }

    /**
     * Supplies a service client as a plain Object; callers cast the result to the expected signing
     * interface, and null means no service.
     */
    public interface ServicesProvider {
        Object get () throws ServiceException;
    }

}
