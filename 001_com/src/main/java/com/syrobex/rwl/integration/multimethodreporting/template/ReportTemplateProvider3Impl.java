/*
 * Serves report templates and quick texts by asking its factory for a fresh service on each call,
 * and judges whether the session's templates are current. getReportTemplates records the server
 * status that came with the latest template query. getReportTemplateClientStatus later compares
 * that snapshot with the server's current status to pick a client status. Quick-text operations
 * cast the service to the version-3 interface, which create checked once before building the
 * provider.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import DateUtilities.DateUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextConflictServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;
import com.syrobex.multimethodreporting.lib.RefreshInProgressServiceException;
import com.syrobex.multimethodreporting.lib.ReportTemplateQueryParams;
import com.syrobex.multimethodreporting.lib.ReportTemplateQueryResult;
import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus;
import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus.UpdateStatus;
import com.syrobex.multimethodreporting.lib.ReportTemplateService;
import com.syrobex.multimethodreporting.lib.ReportTemplateService3;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;
import com.syrobex.rwl.dataservice.intelepacs.MmrWorklistDataServiceUtils;

import java.util.List;

/**
 * Implementation of {@link ReportTemplateProvider3}, which uses version 3 MMR Web Services.
 */
public class ReportTemplateProvider3Impl implements ReportTemplateProvider3 {

    /**
     * Every method asks this factory for a new service instead of keeping one.
     */
    private final ReportTemplateServiceFactory mServiceFactory;

    /**
     * Status returned with the latest template query; null until the first one completes, and
     * volatile so a status check on another thread sees the latest write.
     */
    private volatile ReportTemplateServerStatus mLastQueryServerStatus = null;

    public static ReportTemplateProvider3 create(final SessionInfoProvider provider) {
        final ReportTemplateServiceFactory serviceFactory = createReportTemplateServiceFactory(provider);
        final ReportTemplateService service = serviceFactory.createReportTemplateService();
        // Returns null rather than a provider when the service lacks the version-3 operations, so
        // callers must check the result.
        if (!(service instanceof  ReportTemplateService3)) {
            return null;
        }
        return new ReportTemplateProvider3Impl(serviceFactory);
    }

    private ReportTemplateProvider3Impl(ReportTemplateServiceFactory serviceFactory) {
        mServiceFactory = serviceFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getReportTemplates(String authorName)
            throws ServiceException, ReportTemplateProviderNotInitializedException {
        final ReportTemplateQueryParams queryParams = new ReportTemplateQueryParams(authorName, true);
        final ReportTemplateQueryResult result =
                mServiceFactory.createReportTemplateService()
                               .getReportTemplates(queryParams);
        // The status is stored before the initialization check, so even a query that ends in
        // ReportTemplateProviderNotInitializedException updates what later status checks compare
        // against.
        mLastQueryServerStatus = result.getServerStatus();
        final UpdateStatus updateStatus = result.getServerStatus().getStatus();
        // Both an uninitialized and an initializing server mean the templates are not ready, so
        // the caller gets an exception instead of the returned templates.
        if (UpdateStatus.UNINITIALIZED.equals(updateStatus) || UpdateStatus.INITIALIZING.equals(updateStatus)) {
            throw new ReportTemplateProviderNotInitializedException("The report templates are not available yet.");
        }
        return result.getTemplates();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getQuickTexts(String authorName)
            throws ServiceException, ReportTemplateProviderNotInitializedException {
        ReportTemplateService service = mServiceFactory.createReportTemplateService();
        // Unlike getReportTemplates, this does not touch the stored server status.
        return service.getQuickTexts(authorName);
    }

    @Override
    public ReportTemplateClientStatus getReportTemplateClientStatus() {
        // status of the report template system (whatever its contents) as per the last report template query
        DebugUtilities.printTrace("Getting the status of the report template service...");

        // Reads the volatile field once so the null check and the later uses work on the same
        // snapshot.
        final ReportTemplateServerStatus lastQueryStatus = mLastQueryServerStatus;
        if (lastQueryStatus == null) {
            DebugUtilities.printTrace("The report templates are not initialized yet. Nothing to do.");
            // Without a prior template query there is nothing to compare, so the templates are
            // reported as still initializing without contacting the server.
            return ReportTemplateClientStatus.TEMPLATES_BEING_INITIALIZED;
        }

        try {
            final ReportTemplateService service = mServiceFactory.createReportTemplateService();
            // The server is asked about the same author the last template query was made for.
            final ReportTemplateServerStatus status = service.getServerStatus(lastQueryStatus.getAuthorId());
            final UpdateStatus updateStatus = status.getStatus();
            DebugUtilities.printTrace("The report templates in this session are dated "
                    + DateUtilities.formatGmtDisplayDateTime(lastQueryStatus.getLastUpdated()) + " (UTC/GMT).");
            DebugUtilities.printTrace(
                    "The report templates on the server are dated " + DateUtilities.formatGmtDisplayDateTime(status
                            .getLastUpdated()) + " (UTC/GMT).");
            // Stale means the session's snapshot is older than the server's last update; when it
            // is not, the server's update state is ignored and the templates count as current.
            final boolean needsUpdate = lastQueryStatus.isOlder(status.getLastUpdated());
            // UNAVAILABLE remains only when the snapshot is stale and the server's state is none
            // of the four checked. For example, a stale snapshot with a SYNCHRONIZING server gives
            // TEMPLATES_ARE_STALE_AND_SERVER_BUSY_SYNCHRONIZING instead.
            ReportTemplateClientStatus clientStatus = ReportTemplateClientStatus.UNAVAILABLE;
            if (!needsUpdate) {
                clientStatus = ReportTemplateClientStatus.TEMPLATES_NOT_STALE;
            } else if (updateStatus.equals(UpdateStatus.SYNCHRONIZING)) {
                clientStatus = ReportTemplateClientStatus.TEMPLATES_ARE_STALE_AND_SERVER_BUSY_SYNCHRONIZING;
            } else if (updateStatus.equals(UpdateStatus.SYNCHRONIZED)) {
                clientStatus = ReportTemplateClientStatus.TEMPLATES_ARE_STALE_AND_SERVER_SYNCHRONIZED;
            } else if (updateStatus.equals(UpdateStatus.INITIALIZING)) {
                clientStatus = ReportTemplateClientStatus.TEMPLATES_BEING_INITIALIZED;
            } else if (updateStatus.equals(UpdateStatus.UNINITIALIZED)) {
                clientStatus = ReportTemplateClientStatus.TEMPLATES_BEING_INITIALIZED;
            }
            DebugUtilities.printTrace(clientStatus.getLabel());
            return clientStatus;
        } catch (ServiceException e) {
            DebugUtilities.printException("There was a problem determining the status of the report template service.",
                    e);
        }
        return ReportTemplateClientStatus.UNAVAILABLE;
    }

    private static ReportTemplateServiceFactory createReportTemplateServiceFactory(final SessionInfoProvider provider) {
        // Captures the session info provider so each factory call builds a new service from that
        // same provider.
        return new ReportTemplateServiceFactory() {

            @Override
            public ReportTemplateService createReportTemplateService() {
                return MmrWorklistDataServiceUtils.createReportTemplateService(provider);
            }
        };
    }

    /**
     * {@inheritDoc}
     *
     * @see ReportTemplateService3
     */
    @Override
    public MultiModalQuickText addPrivateQuickText(String ownerId, MultiModalQuickText quickText)
        throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException,
            InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException {

        // The cast depends on the factory returning a ReportTemplateService3, which create
        // verified only for the first service it made; any other service type here would raise
        // ClassCastException. The other quick-text methods rely on the same cast.
        return ((ReportTemplateService3) mServiceFactory.createReportTemplateService())
                        .addPrivateQuickText(ownerId, quickText);
    }

    /**
     * {@inheritDoc}
     *
     * @see ReportTemplateService3
     */
    @Override
    public MultiModalQuickText updateQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, DuplicateQuickTextNameServiceException,
            InvalidQuickTextServiceException, InvalidQuickTextIdServiceException,
            TemporarilyUnavailableServiceException, QuickTextConflictServiceException, ServiceException {

        // Checked exceptions from the service, such as a conflict on a text modified on the
        // server, pass straight to the caller.
        return ((ReportTemplateService3) mServiceFactory.createReportTemplateService()).updateQuickText(quickText);
    }

    /**
     * {@inheritDoc}
     *
     * @see ReportTemplateService3
     */
    @Override
    public boolean deleteQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, InvalidQuickTextServiceException,
            TemporarilyUnavailableServiceException, ServiceException {

        return ((ReportTemplateService3) mServiceFactory.createReportTemplateService()).deleteQuickText(quickText);
    }

    /**
     * {@inheritDoc}
     *
     * @see ReportTemplateService3
     */
    @Override
    public List getQuickTextsWithParams(QuickTextQueryParams params)
            throws UnknownOwnerServiceException, TemporarilyUnavailableServiceException,
                RefreshInProgressServiceException, ServiceException {

        return ((ReportTemplateService3) mServiceFactory.createReportTemplateService()).getQuickTextsWithParams(params);
    }

}
