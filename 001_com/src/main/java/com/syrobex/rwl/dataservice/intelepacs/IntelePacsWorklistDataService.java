/*
 * Bundles the services for one PACS connection and hands them out through getters; the public
 * static factory delegates creation to IntelePacsWorklistDataServiceUtils. The constructor stores
 * every collaborator, rejects null site configuration, workflow services or enhanced worklist
 * service, and then registers itself with the enhanced worklist service and the signing services.
 * The workflow getters share a single IntelePacsWorkflowServices object and expose it only for
 * major versions it reports as supported. Dictation audio is fetched through that object and
 * decoded from MP3, taken either directly or from inside a dictation archive.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioData;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataUtils;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.Mp3AudioUtilities;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.mpiservice.lib.MpiServices1;
import com.syrobex.multimethodreporting.lib.ReportConversionService1;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.rwl.dataservice.EnhancedWorklistService;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.rwl.integration.multimethodreporting.MmrServiceFactory;
import com.syrobex.rwl.integration.multimethodreporting.template.ReportTemplateProvider3;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.SigningServices1;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices2;
import com.syrobex.worklistservice.lib.WorkflowServices3;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices7;

/**
 * Primary access point to all services.
 */
public class IntelePacsWorklistDataService implements WorklistDataService {

    /**
     * Message used by getWorkflowServices when version 1 is not in the supported set.
     */
    private static final String PROTOCOL_SUPPORT_ERROR_MESSAGE =
            "Error, we should support at least version 1 of the protocol.";

    private final SiteConfiguration mSiteConfiguration;
    /**
     * Each getWorkflowServicesN getter returns this same object when its version is supported.
     */
    private final IntelePacsWorkflowServices mWorkflowServices;

    private final String mPacsIdentifier;
    private final WorklistDataServiceUser mWorklistDataServiceUser;
    private final WorklistService mWorklistService;
    private final IntelePacsSigningServices mSigningServices;
    private final MpiServices1 mMpiServices;
    private final ReportConversionService1 mReportConversionService;
    private final ComponentUpgraderService1 mComponentUpgraderService;
    /**
     * Asked for its service on every getReportTemplateProvider3 call; the result is not kept.
     */
    private final MmrServiceFactory mReportTemplateProvider3Factory;
    private final ScannedDocumentService mScannedDocumentService;
    private final RadiologistReportTemplateService1 mRadiologistReportTemplateService1;
    private final RadiologistDictionaryService1 mRadiologistDictionaryService1;
    private final NoteService mNoteService;
    private final OrderLinkingService mOrderLinkingService;
    private final Notifier mNotifier;

    IntelePacsWorklistDataService(final WorklistDataServiceUser worklistDataServiceUser,
                                          final String pacsIdentifier,
                                          final SiteConfiguration siteConfiguration,
                                          final IntelePacsWorkflowServices workflowServices,
                                          final EnhancedWorklistService enhancedWorklistService,
                                          final MpiServices1 mpiServices,
                                          final IntelePacsSigningServices signingServices,
                                          final ComponentUpgraderService1 componentUpgraderService,
                                          final MmrServiceFactory reportTemplateProvider3Factory,
                                          final ReportConversionService1 reportConversionService,
                                          final Notifier notifier,
                                          final OrderLinkingService orderLinkingService,
                                          final ScannedDocumentService scannedDocumentService,
                                          final NoteService noteService,
                                          final RadiologistReportTemplateService1 radiologistReportTemplateService1,
                                          final RadiologistDictionaryService1 radiologistDictionaryService1) {


        mNotifier = notifier;
        // Preconditions.checkNotNull throws NullPointerException here, so a missing site
        // configuration, workflow service or enhanced worklist service fails at construction. The
        // other collaborators may be null.
        mSiteConfiguration = Preconditions.checkNotNull(siteConfiguration);
        mPacsIdentifier = pacsIdentifier;
        mWorklistDataServiceUser = worklistDataServiceUser;
        mWorkflowServices = Preconditions.checkNotNull(workflowServices);
        mWorklistService = Preconditions.checkNotNull(enhancedWorklistService);
        mMpiServices = mpiServices;
        mSigningServices = signingServices;
        mComponentUpgraderService = componentUpgraderService;
        mReportTemplateProvider3Factory = reportTemplateProvider3Factory;
        mReportConversionService = reportConversionService;
        mScannedDocumentService = scannedDocumentService;
        mNoteService = noteService;
        mOrderLinkingService = orderLinkingService;
        mRadiologistReportTemplateService1 = radiologistReportTemplateService1;
        mRadiologistDictionaryService1 = radiologistDictionaryService1;

        // Runs after every field is assigned, so any getter these services call on this object
        // returns its configured value. signingServices is not null-checked, so a null there fails
        // here with NullPointerException.
        enhancedWorklistService.setWorklistDataService(this);
        signingServices.setWorklistDataService(this);

    }

    /**
     * Public entry point, because the constructor is package-private.
     * IntelePacsWorklistDataServiceUtils does the work with the same arguments and may throw
     * FatalInitializationException.
     */
    public static WorklistDataService createWorklistDataService(
            final WorklistDataServiceUser worklistDataServiceUser,
            final String pacsIdentifier,
            final SessionInfoProvider sessionInfoProvider,
            final boolean autoConnect,
            final Notifier notifier,
            final boolean initializeMMR) throws FatalInitializationException {

        return IntelePacsWorklistDataServiceUtils.createWorklistDataService(
                worklistDataServiceUser,
                pacsIdentifier,
                sessionInfoProvider,
                autoConnect,
                notifier,
                initializeMMR
        );

    }

    @Override
    public WorklistDataServiceUser getUser() {

        return mWorklistDataServiceUser;

    }

    @Override
    public String getPacsIdentifier() {

        return mPacsIdentifier;

    }

    @Override
    public WorkflowServices1 getWorkflowServices() {

        // Version 1 is the floor: if it is missing, this getter throws IllegalStateException
        // instead of returning null as the later getters do.
        if (!mWorkflowServices.supportsMajorVersion(1)) {
            throw new IllegalStateException(PROTOCOL_SUPPORT_ERROR_MESSAGE);
        }

        return mWorkflowServices;

    }

    @Override
    public WorkflowServices2 getWorkflowServices2() {

        // Returns null rather than throwing when version 2 is missing, so callers must check for
        // null. Getters 3 to 7 follow the same rule with their own version number. For example,
        // supported versions {1, 2, 5} give non-null for 1, 2 and 5 and null for 3, 4, 6 and 7. A
        // non-null result can still throw UnsupportedProtocolException on use if the built client
        // lacks the interface.
        if (mWorkflowServices.supportsMajorVersion(2)) {
            return mWorkflowServices;
        }

        return null;

    }

    @Override
    public WorkflowServices3 getWorkflowServices3() {

        if (mWorkflowServices.supportsMajorVersion(3)) {
            return mWorkflowServices;
        }

        return null;

    }

    @Override
    public WorkflowServices4 getWorkflowServices4() {

        if (mWorkflowServices.supportsMajorVersion(4)) {
            return mWorkflowServices;
        }

        return null;

    }

    @Override
    public WorkflowServices5 getWorkflowServices5() {

        if (mWorkflowServices.supportsMajorVersion(5)) {
            return mWorkflowServices;
        }

        return null;

    }

    @Override
    public WorkflowServices6 getWorkflowServices6() {

        if (mWorkflowServices.supportsMajorVersion(6)) {
            return mWorkflowServices;
        }

        return null;

    }

    @Override
    public WorkflowServices7 getWorkflowServices7() {

        if (mWorkflowServices.supportsMajorVersion(7)) {
            return mWorkflowServices;
        }

        return null;

    }

    @Override
    public WorklistService getWorklistService() {

        return mWorklistService;

    }

    @Override
    public SigningServices1 getSigningServices() {

        // What counts as protocol 1 support is decided inside the signing services object; this
        // getter adds no check.
        return mSigningServices.getSigningServices1();

    }

    @Override
    public SigningServices2 getSigningServices2() {

        return mSigningServices.getSigningServices2();

    }

    @Override
    public ComponentUpgraderService1 getComponentUpgraderService() {

        return mComponentUpgraderService;

    }

    @Override
    public SiteConfiguration getSiteConfiguration() {
        return mSiteConfiguration;
    }

    @Override
    public Notifier getNotifier() {
        return mNotifier;
    }

    @Override
    public MpiServices1 getMpiServices() {
        return mMpiServices;
    }

    @Override
    public ReportTemplateProvider3 getReportTemplateProvider3() {
        // The service is cast here, so one of any other type throws ClassCastException at this
        // line.
        return (ReportTemplateProvider3) mReportTemplateProvider3Factory.getService();
    }


    @Override
    public ReportConversionService1 getReportConversionService() {
        return mReportConversionService;
    }


    @Override
    public ScannedDocumentService getScannedDocumentService() {
        return mScannedDocumentService;
    }

    @Override
    public NoteService getNoteService() {
        return mNoteService;
    }

    @Override
    public RadiologistReportTemplateService1 getRadiologistReportTemplateService1() {
        return mRadiologistReportTemplateService1;
    }

    @Override
    public RadiologistDictionaryService1 getRadiologistDictionaryService1() {
        return mRadiologistDictionaryService1;
    }

    @Override
    public OrderLinkingService getOrderLinkingService() {
        return mOrderLinkingService;
    }

    /**
     * The recording comes as an MP3 file or as a dictation archive holding one.
     */
    @Override
    public AudioBuffer downloadRegionAudioMp3File(final WorklistAudioId audioId, final CallListener<AudioBuffer> listener) {
        // The steps run in order: getWorkflowServices, which throws if version 1 is unsupported,
        // then getAudioFile, MP3 extraction and decoding. Any exception in this block, including
        // one thrown by handleSuccess, goes to handleException and is rethrown wrapped in
        // IllegalStateException naming the audio id. handleFinally runs in every case, after the
        // success or exception handler.
        try {
            final AudioBuffer audio = Mp3AudioUtilities.decodeMp3(extractMp3(getWorkflowServices().getAudioFile(audioId).getAudioData()));
            listener.handleSuccess(audio);
            return audio;
        } catch (final Exception e) {
            listener.handleException(e);
            throw new IllegalStateException("Unable to download the audio " + audioId, e);
        } finally {
            listener.handleFinally();
        }
    }

    /**
     * Content not marked as zip is returned as is. Zip content is unpacked as dictation data and
     * must carry MP3 audio, otherwise an IllegalStateException is thrown. A null data argument
     * fails on the first line with NullPointerException.
     */
    private static byte[] extractMp3(final WorklistAudioData data) throws Exception {
        if (!data.isZipContentType()) {
            return data.getContent();
        }
        final DictationData dictation = DictationDataUtils.extractDictationData(data.getContent());
        // orNull turns an absent audio entry into null, so the single check below covers both a
        // missing entry and an audio type other than MP3.
        final AudioData audio = dictation.getAudioData().orNull();
        if (audio == null || !AudioType.MP3.equals(audio.getAudioType())) {
            throw new IllegalStateException("The dictation archive holds no MP3 audio");
        }
        return audio.getAudioBytes();
    }
}
