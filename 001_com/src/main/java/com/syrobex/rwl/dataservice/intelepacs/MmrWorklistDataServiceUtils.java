/*
 * Builds clients for the report template and report conversion services from the current session's
 * base URL, username and session id. Template providers are wrapped in a factory that creates them
 * at most once, on first use. The conversion service is probed through CallableUtilities, with the
 * result delivered as a Future. If the probe succeeds, the result is a wrapper that requests an
 * underlying client for each conversion. Connection failures are logged and turned into null
 * results rather than thrown, so callers must check for null.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformerException;
import com.syrobex.multimethodreporting.lib.ReportConversionService1;
import com.syrobex.multimethodreporting.lib.ReportConversionServiceClient;
import com.syrobex.multimethodreporting.lib.ReportTemplateService;
import com.syrobex.multimethodreporting.lib.TemplateServiceClient;
import com.syrobex.rwl.integration.multimethodreporting.MmrServiceFactory;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3Impl;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class MmrWorklistDataServiceUtils {

    /**
     * The returned factory builds the provider only on the first getService call and hands back
     * that same instance, or null, on every later call.
     */
    static MmrServiceFactory createReportTemplateProvider3Factory(final SessionInfoProvider sessionInfoProvider) {
        return new AbstractInitializableService() {

            @Override
            protected ReportTemplateProvider3 createService() {
                return ReportTemplateProvider3Impl.create(sessionInfoProvider);
            }
        };
    }

    /**
     * Returns null after logging when the protocol is unsupported, the connection fails, or a
     * class the client needs cannot be loaded. NoClassDefFoundError is an Error, not an Exception,
     * so it needs its own catch.
     */
    public static ReportTemplateService createReportTemplateService(SessionInfoProvider sessionInfoProvider) {
        try {
            return TemplateServiceClient.createReportTemplateClient(sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
        } catch (UnsupportedProtocolException e) {
            DebugUtilities.printException("MMR service does not support the report template service.", e);
        } catch (ServiceException e) {
            DebugUtilities.printException("There was a problem connecting to the report template service.", e);
        } catch (NoClassDefFoundError e) {
            DebugUtilities.printException("There was a problem connecting to the report template service."
                    + " Some dependencies are missing.", e);
        }
        return null;
    }

    /**
     * The Future yields null when the probe in createReportConversionService fails, so callers
     * must check the value they get from it.
     */
    static Future createReportConversionServiceFactory(final SessionInfoProvider sessionInfoProvider) {
        return CallableUtilities.execute(new Callable<ReportConversionService1>() {
            @Override
            public ReportConversionService1 call() throws Exception {
                return createReportConversionService(sessionInfoProvider);
            }
        }, CallableUtilities.getUnderlyingThreadCache());
    }

    /**
     * Returns null when the probe fails, logging at different levels: a warning for an unsupported
     * protocol, a trace for a servlet that cannot be reached, and the full exception for any other
     * ServiceException.
     */
    static ReportConversionService1 createReportConversionService(final SessionInfoProvider sessionInfoProvider) {

        // Probe the servlet once; the returned service creates a fresh client for every conversion.
        try {
            createUnderlyingConversionServicesThrows(sessionInfoProvider);
        } catch (UnsupportedProtocolException e) {
            DebugUtilities.printWarning("ReportConversionService1 protocol is unsupported on the "
                    + "MultiMethodReportingService servlet");
            return null;
        } catch (CommunicationException e) {
            DebugUtilities.printTrace("ReportConversionService1 protocol cannot be used; we could not contact the "
                    + "MultiMethodReportingService servlet. It might not exist on this PACS.");
            return null;
        } catch (ServiceException e) {
            DebugUtilities.printException("Unexpected exception while initializing ReportConversionService1.", e);
            return null;
        }

        // The probe's client is discarded. This wrapper asks for an underlying client on each
        // convertReport call, so the session id current at that moment is used.
        return new ReportConversionService1() {

            @Override
            public String convertReport(String fromStyle, String reportBody) throws CdaToHtmlTransformerException {
                // A null here means creating the client failed and was already logged. It is
                // turned into CdaToHtmlTransformerException so that convertReport callers see only
                // that checked type.
                ReportConversionService1 conversionServices = createUnderlyingConversionServices(sessionInfoProvider);
                if (conversionServices != null) {
                    return conversionServices.convertReport(fromStyle, reportBody);
                } else {
                    throw new CdaToHtmlTransformerException("Unable to create conversion service to convert the report.");
                }
            }
        };
    }

    /**
     * Behaves like the throwing variant, but logs any ServiceException and returns null instead of
     * propagating it.
     */
    static ReportConversionService1 createUnderlyingConversionServices(final SessionInfoProvider sessionInfoProvider) {

        try {
            return createUnderlyingConversionServicesThrows(sessionInfoProvider);
        } catch (ServiceException e) {
            DebugUtilities.printException("Unexpected service exception", e);
            return null;
        }
    }

    /**
     * Unlike the other clients built in these files, the session id is read through the session id
     * tracker rather than through getSessionId directly.
     */
    private static ReportConversionService1 createUnderlyingConversionServicesThrows(final SessionInfoProvider sessionInfoProvider)
            throws ServiceException {

        ReportConversionService1 conversionServices
                = ReportConversionServiceClient.createReportConversionClient(sessionInfoProvider.getBaseUrl(),
                        sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionIdTracker().getSessionId());
        return conversionServices;
    }

    /**
     * Lazily creates the service on first request and guarantees that it will only be created once.
     */
    abstract static class AbstractInitializableService implements MmrServiceFactory {

        /**
         * Set before createService runs, so a createService that returns null or throws is never
         * retried; every later call returns the stored value, which stays null.
         */
        private boolean mInitialized = false;
        private Object mService = null;

        /**
         * Synchronized so that concurrent first calls cannot both run createService or see a
         * half-set state.
         */
        @Override
        public synchronized Object getService() {
            if (!mInitialized) {
                mInitialized = true;
                mService = createService();
            }
            return mService;
        }

        protected abstract Object createService();

    }
}
