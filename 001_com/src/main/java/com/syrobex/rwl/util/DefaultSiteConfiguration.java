/*
 * Turns a parsed control file into a read-only set of site settings, all read once in the
 * constructor and then served through SiteConfiguration getters. The constructor first checks that
 * the required sections and keys exist, failing with ControlFileException, and then builds the
 * priority, order-status, organization and modality maps. It then reads each single setting
 * through small static readers that substitute a default and log a trace or warning when a key is
 * absent or cannot be parsed. The priority map must be built before the stat-case lookup, which
 * searches its values. No method here changes a field after construction; getters return the
 * stored values, and two third-party lookups are forwarded to a helper object built from the same
 * file.
 */
package com.syrobex.rwl.util;

import DataStructures.CollectionUtilities;

import StringUtilities.StringSplit;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Enums;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.util.StudyDateField;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderPriorityConfig;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.util.ControlFileUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.criticalresult.CriticalResultFindingPolicy;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every value is resolved from the ControlFile in the constructor, so a change to the file has no
 * effect on an instance that already exists.
 */
public class DefaultSiteConfiguration implements SiteConfiguration {
    //SUPPRESS CHECKSTYLE VisibilityModifier
    public static final String DEFAULT_POWERSCRIBE_EXCHANGE_FOLDER = "C:\\Dictaphone";
    
    //Default to no post-fix identifier. This can be overridden in the Control.ini
    public static final String DEFAULT_POST_FIX_IDENTIFIER = "";
    
    /**
     * Fallback for pacsBridgeApplicationPath, used by the constructor when that key is missing
     * from the InteleWorklistSettings section.
     */
    public static final String DEFAULT_PACS_BRIDGE_APPLICATION_PATH = "C:\\Program Files\\Dictaphone\\PacsBridge\\PACSbridge.exe";
    
    public static final String DEFAULT_DOLBEY_EXCHANGE_FOLDER = "C:\\Dolbey";
    
    public static final String DEFAULT_DOLBEY_APPLICATION_PATH = "C:\\Program Files\\Dolbey\\Dolbey.exe";
    
    /**
     * Empty fallback for dolbeyPostFixIdentifiers, mirroring DEFAULT_POST_FIX_IDENTIFIER for the
     * PowerScribe keys.
     */
    public static final String DEFAULT_DOLBEY_POST_FIX_IDENTIFIER = "";

    public static final String DEFAULT_RMAN_APPLICATION_PATH = "C:\\Program Files\\rMan\\rMan.exe";
    
    public static final String DEFAULT_RMAN_EXCHANGE_FOLDER = "C:\\rMan";

    /**
     * Fallback for voice2DoxExchangePath when the key is absent.
     */
    public static final String DEFAULT_VOICE2DOX_EXCHANGE_FOLDER = "C:\\temp\\IDS";
    
    public static final String DEFAULT_COMDIC_EXCHANGE_FOLDER = "C:\\comdic";

    /**
     * The three Comdic file-name defaults below are each paired with their own key, so a site can
     * override any one of them without touching the others.
     */
    public static final String DEFAULT_COMDIC_SEND_FILENAME = "request.xml";
    
    public static final String DEFAULT_COMDIC_CONTEXT_CHANGE_FILENAME = "contextChange.xml";

    public static final String DEFAULT_COMDIC_RECEIVE_FILENAME = "result.xml";
    
    /**
     * The Crescendo folder and file-name defaults follow the same one-key-one-default pattern as
     * the Comdic ones.
     */
    public static final String DEFAULT_CRESCENDO_EXCHANGE_FOLDER = "C:\\crescendo";
    
    public static final String DEFAULT_CRESCENDO_SEND_FILENAME = "request.xml";
    
    public static final String DEFAULT_CRESCENDO_RECEIVE_FILENAME = "result.xml";
    
    public static final String DEFAULT_CRESCENDO_INTERRUPT_FILENAME = "interrupt.xml";
    
    /**
     * Both Winscribe defaults are only substituted when GetStringValue returns null; a key present
     * with an empty value keeps the empty value.
     */
    public static final String DEFAULT_WINSCRIBE_SERVICE_URL = "http://localhost/winscribe";
    public static final String DEFAULT_WINSCRIBE_APPLICATION_PATH = "C:\\Program Files\\Winscribe\\wsiauthor.exe";
    
    /**
     * Kept as a string and returned unparsed by getMicrophoneVolumePercentage, so any numeric
     * check happens in the caller.
     */
    public static final String DEFAULT_MICROPHONE_VOLUME_PERCENTAGE = "0.50";

    public static final boolean DEFAULT_ALLOW_CLICK_TO_RECORD = false;

    public static final boolean DEFAULT_SEND_TO_TRANSCRIPTION_ON_EOL = false;

    public static final boolean DEFAULT_SEND_TO_TRANSCRIPTION_ON_COMMAND = false;

    /**
     * Default for allowSendToTranscriptionistFromMmr; unlike most boolean settings here, this one
     * defaults to true.
     */
    public static final boolean DEFAULT_ALLOW_SEND_TO_TRANSCRIPTIONIST_FROM_MMR = true;

    /**
     * Threshold used when neither confidence key is present or the configured value fails
     * Double.valueOf; the constructor's trace prints it with a percent sign.
     */
    private static final double DEFAULT_MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL = 50.0;

    //SUPPRESS CHECKSTYLE DesignForExtension
    static final int DEFAULT_PERIODIC_SEARCH_INTERVAL = 5;

    /**
     * Holds the newer keys read here: studyDateField, useAtlasAssignment,
     * enableSigningWorklistTransitionWorkflow and allowWorklistAssignmentSuspension.
     */
    private static final String SECTION_INTELEWORKLIST = "InteleWorklist";
    /**
     * Section from which nearly every single-value setting in the constructor is read.
     */
    private static final String SECTION_INTELEWORKLIST_SETTINGS = "InteleWorklistSettings";
    private static final String SECTION_INTELEWORKLIST_PRIORITY_CODES = "InteleWorklistPriorityCodes";
    /**
     * Optional section, since it is not in REQUIRED_CONTROL_FILE_SECTIONS;
     * parseOrganizationCodeList substitutes an empty map when it is missing.
     */
    private static final String SECTION_INTELEWORKLIST_ORGANIZATION_CODE_LIST =
            "InteleWorklistOrganizationCodeList";
    private static final String SECTION_INTELEWORKLIST_MODALITY_LIST =
            "InteleWorklistModalityList";
    /**
     * Passed as a section-name prefix to ControlFileUtils.extractPriorityColorMaps when the
     * highlight colour maps are built.
     */
    private static final String WORKLIST_PRIORITY_THEME_SECTION_PREFIX =
                "WorklistPriorityTheme-";

    /**
     * This section and its description section must both contain every key in
     * REQUIRED_ORDER_STATUS_KEYS, and both are handed ordered to Hl7OrderStatusConfig.
     */
    private static final String SECTION_ORDER_STATUS_CODES = "ORDER_STATUS_CODES";
    private static final String SECTION_ORDER_STATUS_CODES_DESCRIPTION = "ORDER_STATUS_CODES_DESCRIPTION";
    private static final String SECTION_HL7_GATEWAY_SERVER = "Hl7GatewayServer";
    /**
     * Key inside Hl7GatewayServer that validateControlData requires; its value is split on commas
     * into an array for Hl7OrderStatusConfig.
     */
    private static final String STATE_TRANSITION_MAP = "STATE_TRANSITION_MAP";

    /**
     * The only settings key that validateControlData insists on, which is why the constructor can
     * read it with GetValue and no default.
     */
    private static final String CURRENT_DICTATION_SYSTEM_KEY = "currentDictationSystem";
    /**
     * Comma-separated labels; each one is turned into a DictationSystemEnum by
     * buildEnabledDictationSystemsList.
     */
    private static final String ENABLED_DICTATION_SYSTEMS_KEY = "enabledDictationSystems";
    private static final String PERIODIC_SEARCH_INTERVAL_KEY = "periodicSearchIntervalMinutes";
    private static final String PACS_BRIDGE_APPLICATION_PATH_KEY = "pacsBridgeApplicationPath";
    private static final String POWERSCRIBE_EXCHANGE_FOLDER_KEY = "powerScribeExchangeFolder";
    private static final String POWERSCRIBE_POST_FIX_IDENTIFIERS_KEY = "powerScribePostFixIdentifiers";
    private static final String POWERSCRIBE360_POST_FIX_IDENTIFIERS_KEY = "powerScribe360PostFixIdentifiers";
    private static final String IDS_HOST_NAME_KEY = "idsHostname";
    private static final String IDS_HOST_PORT_KEY = "idsHostPort";
    private static final String MEDINFORMATIX_HOST_NAME_KEY = "medInformatixHostname";
    private static final String MEDINFORMATIX_HOST_PORT_KEY = "medInformatixHostPort";
    private static final String DOLBEY_APPLICATION_PATH_KEY = "dolbeyApplicationPath";
    private static final String DOLBEY_EXCHANGE_FOLDER_PATH_KEY = "dolbeyExchangePath";
    private static final String DOLBEY_POST_FIX_IDENTIFIERS_KEY = "dolbeyPostFixIdentifiers";
    private static final String RMAN_APPLICATION_PATH_KEY = "rManApplicationPath";
    private static final String RMAN_EXCHANGE_FOLDER_PATH_KEY = "rManExchangePath";
    /**
     * Older name of the MPI threshold key; it is consulted only when the newer key below is
     * absent.
     */
    private static final String DEPRECATED_MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY = "minimumCandidatePatientConfidenceLevel";
    /**
     * Preferred MPI threshold key; if containsKey reports it present, the deprecated key is
     * ignored even when both are set.
     */
    private static final String MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY = "pacsMinimumCandidatePatientConfidenceLevel";
    private static final String WINSCRIBE_SERVICE_URL_KEY = "winscribeServiceUrl";
    private static final String WINSCRIBE_APPLICATION_PATH_KEY = "winscribeApplicationPath";
    private static final String BIDIRECTIONAL_POWERSCRIBE_SERVICE_URL = "powerScribeServiceUrl";
    private static final String BIDIRECTIONAL_POWERSCRIBE_DELETE_REPORT_ON_DISCARD = "powerScribeDeleteReportOnDiscard";
    private static final String BIDIRECTIONAL_POWERSCRIBE_CLOSE_PRT_ON_CLOSE = "powerScribeClosePrtOnClose";
    private static final String BIDIRECTIONAL_POWERSCRIBE_SHOW_CLIENT_ON_LOAD = "powerScribeShowClientOnLoad";
    private static final String REQUESTED_PROCEDURES_REVERSE_ORDER_KEY = "requestedProceduresReverseOrder";
    private static final String ORDER_GROUP_KEY = "orderGroup";
    private static final String MICROPHONE_VOLUME_PERCENTAGE_KEY = "microphoneVolumePercentage";
    private static final String ORDER_LINKING_ENABLED_KEY = "orderLinkingEnabled";
    private static final String ENABLE_PREDEFINED_LINKING_KEY = "enablePredefinedLinking";
    private static final String VOICE2DOX_EXCHANGE_FOLDER_PATH_KEY = "voice2DoxExchangePath";
    private static final String VOICE2DOX_EXCHANGE_SECRET_KEY = "voice2DoxSecretKey";
    private static final String VOICE2DOX_HOST_PORT = "voice2DoxHostPort";
    private static final String COMDIC_SEND_FILENAME_KEY = "comdicSendFileName";
    private static final String COMDIC_RECEIVE_FILENAME_KEY = "comdicReceiveFileName";
    private static final String COMDIC_CONTEXT_CHANGE_FILENAME_KEY = "comdicContextChangeFileName";
    private static final String COMDIC_EXCHANGE_FOLDER_KEY = "comdicExchangePath";
    private static final String CRESCENDO_SEND_FILENAME_KEY = "crescendoSendFileName";
    private static final String CRESCENDO_RECEIVE_FILENAME_KEY = "crescendoReceiveFileName";
    private static final String CRESCENDO_EXCHANGE_FOLDER_KEY = "crescendoExchangePath";
    private static final String CRESCENDO_INTERRUPT_FILENAME_KEY = "crescendoInterruptFileName";
    private static final String USE_LEGACY_WORKFLOW_APPLICATION_KEY = "useLegacyWorkflowApplication";
    private static final String DEFER_EXTERNAL_REPORT_QUERIES = "deferExternalReportQueries";
    private static final String ALLOW_SEND_TO_TRANSCRIPTIONIST_FROM_MMR = "allowSendToTranscriptionistFromMmr";
    private static final String ENABLE_SIGNING_WORKLIST_TRANSITION_WORKFLOW = "enableSigningWorklistTransitionWorkflow";
    private static final String CAN_EXPORT_IMPRESSIONS_ONLY = "canExportImpressionsOnly";
    /**
     * Impression-only export is off unless canExportImpressionsOnly is set.
     */
    private static final boolean DEFAULT_CAN_EXPORT_IMPRESSIONS_ONLY = false;
    /**
    * @deprecated use STUDY_DATE_FIELD_KEY instead
    */
    @Deprecated
    public static final String STUDY_DATE_SOURCE_KEY = "studyDateSource";

    public static final String STUDY_DATE_FIELD_KEY = "studyDateField";
    /**
     * Final fallback when neither study-date key names a StudyDateField constant.
     */
    private static final StudyDateField STUDY_DATE_FIELD_DEFAULT = StudyDateField.OBSERVATION_DATE_TIME;

    /**
     * Peer-review settings live in their own section, separate from InteleWorklistSettings.
     */
    private static final String SECTION_EXTERNAL_PEER_REVIEW_SYSTEM = "ExternalPeerReviewSystem";
    private static final String KEY_USE_EXTERNAL_PEER_REVIEW_SYSTEM = "useExternalPeerReviewSystem";
    private static final String KEY_EXTERNAL_PEER_REVIEW_SYSTEM_URL = "externalPeerReviewSystemUrl";

    /**
     * Section that holds the finding policy and the refresh interval for critical results.
     */
    private static final String SECTION_CRITICAL_RESULTS_MGMT = "InteleWorklistCriticalResultsManagement";
    private static final String KEY_CRITICAL_FINDING_POLICY = "criticalResultFindingPolicy";
    private static final String KEY_CRITICAL_RESULTS_REFRESH = "criticalResultsRefreshIntervalInSecs";
    /**
     * Refresh interval in seconds, used when criticalResultsRefreshIntervalInSecs is absent.
     */
    private static final int DEFAULT_CRITICAL_RESULTS_REFRESH_SECS = 60;

    private static final String DICTATION_WITH_REPORT_TEXT_SUPPORTED = "dictationWithReportTextSupported";

    /**
     * Each name here is passed to requireSection before any parsing, so a missing section aborts
     * construction; the organization code list is deliberately absent and is handled as optional.
     */
    private static final List REQUIRED_CONTROL_FILE_SECTIONS = CollectionUtilities.finalList(new String[]{
            SECTION_INTELEWORKLIST_PRIORITY_CODES,
            SECTION_INTELEWORKLIST_MODALITY_LIST,
            SECTION_ORDER_STATUS_CODES,
            SECTION_ORDER_STATUS_CODES_DESCRIPTION,
            SECTION_HL7_GATEWAY_SERVER});

    /**
     * Required in both ORDER_STATUS_CODES and ORDER_STATUS_CODES_DESCRIPTION, so each status has a
     * code and a description entry.
     */
    private static final String[] REQUIRED_ORDER_STATUS_KEYS =
        {
            "ORDER_COMPLETED_STATUS",
            "ORDER_DICTATED_STATUS",
            "ORDER_TRANSCRIBED_STATUS",
            "REPORT_AVAILABLE_STATUS"
        };

    /**
     * Comma-separated list split by readThirdPartyIntegrations into trimmed names.
     */
    private static final String THIRD_PARTY_INTEGRATIONS_KEY = "thirdPartyIntegrations";

    /**
     * The four tab-label keys below each fall back to the matching English default when absent.
     */
    private static final String NOT_READY_TAB_LABEL_KEY = "notReadyTabText";
    private static final String READY_TAB_LABEL_KEY = "readyTabText";
    private static final String DICTATED_TAB_LABEL_KEY = "dictatedTabText";
    private static final String OVERVIEW_TAB_LABEL_KEY = "overviewTabText";

    private static final String NOT_READY_TAB_LABEL_DEFAULT = "Not Ready";
    private static final String READY_TAB_LABEL_DEFAULT = "Ready";
    private static final String DICTATED_TAB_LABEL_DEFAULT = "Dictated";
    private static final String OVERVIEW_TAB_LABEL_DEFAULT = "Overview";

    private static final String USE_ATLAS_ASSIGNMENT_KEY = "useAtlasAssignment";

    /**
     * Public so other code can name this key; it is read from the InteleWorklist section, not
     * InteleWorklistSettings.
     */
    public static final String ALLOW_WORKLIST_ASSIGNMENT_SUSPENSION_KEY = "allowWorklistAssignmentSuspension";

    private final String mNotReadyTabText;
    private final String mReadyTabText;
    private final String mDictatedTabText;
    private final String mOverviewTabText;
    private final String mDictationSystem;
    /**
     * Holds DictationSystemEnum values for recognised labels only, in the order they appeared in
     * the file.
     */
    private final List mEnabledDictationSystems;
    private final int mPeriodicSearchInterval;
    /**
     * Unmodifiable view keyed by each priority's code, with WorklistPropertyKey values, in section
     * order.
     */
    private final Map mPriorityCodeToHrString;
    /**
     * Never null: an empty HashMap stands in when the organization section is missing.
     */
    private final Map mOrganizationCodeToHrString;
    private final Map mModalityToHrString;
    /**
     * The priority marked as stat, found among the values of the priority map during construction.
     */
    private final WorklistPropertyKey mStatCasePriority;
    private final Hl7OrderStatusConfig mOrderStatusConfig;
    private final String mPowerScribeExchangeFolder;
    private final String mPacsBridgeApplicationPath;
    private final boolean mPowerscribeClosePrtOnClose;
    private final boolean mPowerscribeDeleteReportOnDiscard;
    private final boolean mPowerscribeShowClientOnLoad;
    private final String mPowerScribePostFixIdentifiers;
    private String mPowerScribe360PostFixIdentifiers;
    private final String mIdsHostname;
    /**
     * 0 when idsHostPort is not configured; the same default applies to the MedInformatix port.
     */
    private final int mIdsHostport;
    private final String mMedInformatixHostname;
    private final int mMedInformatixHostport;
    private final String mWinscribeServiceUrl;
    private final String mWinscribeApplicationPath;
    private final String mDolbeyExchangeFolder;
    private final String mDolbeyApplicationPath;
    private final String mDolbeyPostFixIdentifiers;
    private final String mRManApplicationPath;
    private final String mRManExchangeFolder;
    private final String mVoice2DoxExchangeFolder;
    private final String mVoice2DoxSecretKey;
    /**
     * Defaults to 8500 when voice2DoxHostPort is absent.
     */
    private final int mVoice2DoxHostPort;
    private final String mComdicExchangeFolder;
    private final String mComdicSendFilename;
    private final String mComdicContextChangeFileName;
    private final String mComdicReceiveFileName;
    private final String mCrescendoExchangeFolder;
    private final String mCrescendoSendFilename;
    private final String mCrescendoReceiveFileName;
    private final String mCrescendoInterruptFileName;
    private final String mPowerScribeServiceUrl;
    private final boolean mRequestedProceduresReverseOrder;
    private final boolean mOrderGroup;
    private final StudyDateField mStudyDateField;
    /**
     * Colour maps built from every section named with the priority-theme prefix, returned as-is by
     * the getter.
     */
    private Map mPriorityHighlightColorMaps;
    private final double mMinimumCandidatePatientConfidenceLevel;
    private final boolean mCanExportImpressionsOnly;
    private String mMultiMethodDepartment;
    private String mMultiMethodDomain;
    private boolean mAllowSendToTransriptionistFromMmr;
    private final boolean mUseExternalPeerReviewSystem;
    private final String mExternalPeerReviewSystemUrl;
    private final String mMicrophoneVolumePercentage;
    /**
     * Not final because the constructor assigns it in both a try and its catch block, which Java's
     * definite-assignment rules reject for a final field.
     */
    private CriticalResultFindingPolicy mCriticalFindingPolicy;
    /**
     * Seconds between critical-result refreshes; 60 by default.
     */
    private final int mCriticalResultsAutoRefreshInSecs;
    private final boolean mOrderLinkingEnabled;
    private boolean mPredefinedLinkingEnabled;
    private final boolean mUseLegacyWorkflowApplication;
    private final boolean mDeferExternalReportQueries;
    private final boolean mDictationWithReportTextSupported;
    private final boolean mUseAtlasAssignment;
    private final boolean mAllowWorklistAssignmentSuspension;

    /**
     * Built from the same ControlFile; both get3rdParty methods forward to it.
     */
    private final ThirdPartyIntegrationConfiguration mThirdPartyIntegrationConfiguration;
    /**
     * Trimmed names from thirdPartyIntegrations, kept in file order.
     */
    private final ImmutableList mThirdPartyIntegrations;
    private final boolean mEnableSigningWorklistTransitionWorkflow;
    
    /**
     * Reads every setting eagerly and throws ControlFileException when a required section or key
     * is missing, the order-status config cannot be built, or no stat priority exists; all other
     * bad values fall back to defaults with a log line.
     */
    public DefaultSiteConfiguration(ControlFile controlData) throws ControlFileException {
        // Runs first so a malformed file fails here with the missing section or key named, before
        // any parser sees incomplete data.
        validateControlData(controlData);
        // Wrapped in an unmodifiable view so callers of getPriorityKeyMap cannot alter the shared
        // map.
        mPriorityCodeToHrString = Collections.unmodifiableMap(parsePriorityList(controlData));
        // Must follow the line above, because the stat search reads the values of the parsed
        // priority map.
        mStatCasePriority = findStatCasePriority(mPriorityCodeToHrString);
        // Hl7OrderStatusConfig failures surface as IllegalStateException and are rewrapped as
        // ControlFileException by createOrderStatusConfig.
        mOrderStatusConfig = createOrderStatusConfig(controlData);
        mOrganizationCodeToHrString = Collections.unmodifiableMap(parseOrganizationCodeList(controlData));
        // The modality section is required by validateControlData, so it exists by the time it is
        // read here.
        mModalityToHrString = Collections.unmodifiableMap(parseModalityList(controlData));
        // Falls back to 5 minutes when periodicSearchIntervalMinutes is absent.
        mPeriodicSearchInterval = controlData.getInt(SECTION_INTELEWORKLIST_SETTINGS,
                                                     PERIODIC_SEARCH_INTERVAL_KEY,
                                                     DEFAULT_PERIODIC_SEARCH_INTERVAL);
        // No fallback is needed because validateControlData has already required this key to be
        // set.
        mDictationSystem = controlData.GetValue(SECTION_INTELEWORKLIST_SETTINGS, CURRENT_DICTATION_SYSTEM_KEY);
        // A missing enabledDictationSystems key becomes an empty string before splitting, and the
        // absence is logged as a warning.
        mEnabledDictationSystems = buildEnabledDictationSystemsList(
                getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS, ENABLED_DICTATION_SYSTEMS_KEY,
                        ""));
        mThirdPartyIntegrationConfiguration = new ThirdPartyIntegrationConfiguration(controlData);
        mIdsHostname = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                    IDS_HOST_NAME_KEY, "");
        mIdsHostport = controlData.getInt(SECTION_INTELEWORKLIST_SETTINGS,
                                          IDS_HOST_PORT_KEY, 0);
        mMedInformatixHostname = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                              MEDINFORMATIX_HOST_NAME_KEY, "");
        mMedInformatixHostport = controlData.getInt(SECTION_INTELEWORKLIST_SETTINGS,
                                                    MEDINFORMATIX_HOST_PORT_KEY, 0);
        mPowerScribeExchangeFolder = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                POWERSCRIBE_EXCHANGE_FOLDER_KEY, DEFAULT_POWERSCRIBE_EXCHANGE_FOLDER);
        mWinscribeServiceUrl = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                WINSCRIBE_SERVICE_URL_KEY, DEFAULT_WINSCRIBE_SERVICE_URL);
        mWinscribeApplicationPath = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                WINSCRIBE_APPLICATION_PATH_KEY, DEFAULT_WINSCRIBE_APPLICATION_PATH);
        // Empty string when powerScribeServiceUrl is absent, unlike the Winscribe URL, which has a
        // localhost default.
        mPowerScribeServiceUrl = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                BIDIRECTIONAL_POWERSCRIBE_SERVICE_URL, "");
        mPacsBridgeApplicationPath = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                                  PACS_BRIDGE_APPLICATION_PATH_KEY,
                                                                  DEFAULT_PACS_BRIDGE_APPLICATION_PATH);
        mDolbeyExchangeFolder = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                        DOLBEY_EXCHANGE_FOLDER_PATH_KEY, DEFAULT_DOLBEY_EXCHANGE_FOLDER);
        mDolbeyApplicationPath = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                DOLBEY_APPLICATION_PATH_KEY, DEFAULT_DOLBEY_APPLICATION_PATH);
        mDolbeyPostFixIdentifiers = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                DOLBEY_POST_FIX_IDENTIFIERS_KEY, DEFAULT_DOLBEY_POST_FIX_IDENTIFIER);

        // The chosen key and the resulting number are both traced, once by the reader and once on
        // the next line.
        mMinimumCandidatePatientConfidenceLevel = readMinimumCandidatePatientConfidenceLevel(controlData);

        DebugManager.getDefault().printTrace("Using MPI minimum candidate patient confidence level: "
                + mMinimumCandidatePatientConfidenceLevel + "% for matching patient records");

        // Resolves the new key first, then the deprecated key, then the built-in default; see
        // getStudyDateFieldFromConfigFile.
        mStudyDateField = getStudyDateFieldFromConfigFile(controlData);

        // Uses a reader that checks containsKey first, so an absent key logs a trace rather than
        // the warning the other boolean reader would emit.
        mRequestedProceduresReverseOrder = getRequestedProceduresReverseOrderFromConfigFile(controlData,
                SECTION_INTELEWORKLIST_SETTINGS, REQUESTED_PROCEDURES_REVERSE_ORDER_KEY, false);

        mOrderGroup = getBooleanValueFromConfigFile(controlData,
                SECTION_INTELEWORKLIST_SETTINGS, ORDER_GROUP_KEY, false);

        // Every section whose name starts with the priority-theme prefix contributes to the colour
        // maps.
        mPriorityHighlightColorMaps = ControlFileUtils.extractPriorityColorMaps(
            controlData, WORKLIST_PRIORITY_THEME_SECTION_PREFIX);

        mCanExportImpressionsOnly = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                        CAN_EXPORT_IMPRESSIONS_ONLY, DEFAULT_CAN_EXPORT_IMPRESSIONS_ONLY);
        
        mPowerscribeClosePrtOnClose = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                                    BIDIRECTIONAL_POWERSCRIBE_CLOSE_PRT_ON_CLOSE,
                                                              false);
        
        // Deleting the report on discard defaults to true, while the other two PowerScribe flags
        // default to false.
        mPowerscribeDeleteReportOnDiscard = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                                    BIDIRECTIONAL_POWERSCRIBE_DELETE_REPORT_ON_DISCARD,
                                                                    true);
        
        mPowerscribeShowClientOnLoad = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                               BIDIRECTIONAL_POWERSCRIBE_SHOW_CLIENT_ON_LOAD,
                                                              false);
        // Both keys are literal strings rather than constants; an absent key yields an empty
        // string.
        mMultiMethodDepartment = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                              "mModalDepartmentId", "");

        mMultiMethodDomain = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                              "mModalDomain", "");
        mAllowSendToTransriptionistFromMmr = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                                                    ALLOW_SEND_TO_TRANSCRIPTIONIST_FROM_MMR,
                                                              DEFAULT_ALLOW_SEND_TO_TRANSCRIPTIONIST_FROM_MMR);

        mRManExchangeFolder = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                        RMAN_EXCHANGE_FOLDER_PATH_KEY, DEFAULT_RMAN_EXCHANGE_FOLDER);

        mVoice2DoxExchangeFolder = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                VOICE2DOX_EXCHANGE_FOLDER_PATH_KEY, DEFAULT_VOICE2DOX_EXCHANGE_FOLDER);
        
        // An absent key yields an empty string, and the warning logs only the key name and that
        // empty default.
        mVoice2DoxSecretKey = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
        		VOICE2DOX_EXCHANGE_SECRET_KEY, "");
        
        // getInt supplies 8500 when voice2DoxHostPort is absent.
        mVoice2DoxHostPort = controlData.getInt(SECTION_INTELEWORKLIST_SETTINGS,
                VOICE2DOX_HOST_PORT, 8500);

        mComdicExchangeFolder = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                COMDIC_EXCHANGE_FOLDER_KEY, DEFAULT_COMDIC_EXCHANGE_FOLDER);

        mComdicSendFilename = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                COMDIC_SEND_FILENAME_KEY, DEFAULT_COMDIC_SEND_FILENAME);

        mComdicReceiveFileName = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                COMDIC_RECEIVE_FILENAME_KEY, DEFAULT_COMDIC_RECEIVE_FILENAME);

        mComdicContextChangeFileName = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                        COMDIC_CONTEXT_CHANGE_FILENAME_KEY, DEFAULT_COMDIC_CONTEXT_CHANGE_FILENAME);

        mCrescendoExchangeFolder = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                CRESCENDO_EXCHANGE_FOLDER_KEY, DEFAULT_CRESCENDO_EXCHANGE_FOLDER);

        mCrescendoSendFilename = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                CRESCENDO_SEND_FILENAME_KEY, DEFAULT_CRESCENDO_SEND_FILENAME);

        mCrescendoReceiveFileName = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                CRESCENDO_RECEIVE_FILENAME_KEY, DEFAULT_CRESCENDO_RECEIVE_FILENAME);

        mCrescendoInterruptFileName = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                CRESCENDO_INTERRUPT_FILENAME_KEY, DEFAULT_CRESCENDO_INTERRUPT_FILENAME);

        mRManApplicationPath  = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                    RMAN_APPLICATION_PATH_KEY, DEFAULT_RMAN_APPLICATION_PATH);

        // Read from the peer-review section; the URL below is only meaningful when this flag is
        // true.
        mUseExternalPeerReviewSystem = getBooleanValueFromConfigFile(controlData, SECTION_EXTERNAL_PEER_REVIEW_SYSTEM,
                KEY_USE_EXTERNAL_PEER_REVIEW_SYSTEM, false);

        mExternalPeerReviewSystemUrl = getStringValueFromConfigFile(controlData, SECTION_EXTERNAL_PEER_REVIEW_SYSTEM,
                        KEY_EXTERNAL_PEER_REVIEW_SYSTEM_URL, "");

        mMicrophoneVolumePercentage = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                MICROPHONE_VOLUME_PERCENTAGE_KEY, DEFAULT_MICROPHONE_VOLUME_PERCENTAGE);

        // The default is the enum constant's own name, so an absent key always parses on the next
        // line.
        String criticalFindingPolicy = getStringValueFromConfigFile(controlData, SECTION_CRITICAL_RESULTS_MGMT,
                KEY_CRITICAL_FINDING_POLICY, CriticalResultFindingPolicy.REQUIRED.name());
        try {
            // Upper-casing lets a file value such as "required" match the constant REQUIRED;
            // valueOf throws IllegalArgumentException for any other unknown name.
            mCriticalFindingPolicy = CriticalResultFindingPolicy.valueOf(criticalFindingPolicy.toUpperCase());
        }
        catch (IllegalArgumentException e) {
            DebugManager.getDefault().printWarning(
                    KEY_CRITICAL_FINDING_POLICY + " configuration key was invalid in the "
                            + SECTION_CRITICAL_RESULTS_MGMT + " section. Using default value: required.");
            // An unrecognised policy name does not abort construction; the site silently runs with
            // REQUIRED after the warning.
            mCriticalFindingPolicy = CriticalResultFindingPolicy.REQUIRED;
        }

        // Refresh interval in seconds, 60 when the key is absent.
        mCriticalResultsAutoRefreshInSecs = controlData.getInt(SECTION_CRITICAL_RESULTS_MGMT,
                KEY_CRITICAL_RESULTS_REFRESH, DEFAULT_CRITICAL_RESULTS_REFRESH_SECS);
        
        mOrderLinkingEnabled = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                ORDER_LINKING_ENABLED_KEY, false);

        mPredefinedLinkingEnabled = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                ENABLE_PREDEFINED_LINKING_KEY, false);
        
        mPowerScribePostFixIdentifiers = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                POWERSCRIBE_POST_FIX_IDENTIFIERS_KEY, DEFAULT_POST_FIX_IDENTIFIER);
        // The legacy workflow application is used unless a site sets this key to false.
        mUseLegacyWorkflowApplication = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                USE_LEGACY_WORKFLOW_APPLICATION_KEY, true);
        
        mPowerScribe360PostFixIdentifiers = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                POWERSCRIBE360_POST_FIX_IDENTIFIERS_KEY, DEFAULT_POST_FIX_IDENTIFIER);

        mDeferExternalReportQueries = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                DEFER_EXTERNAL_REPORT_QUERIES, false);

        // Splits the raw comma-separated string; an absent key becomes an empty string before
        // splitting.
        mThirdPartyIntegrations = readThirdPartyIntegrations(controlData);

        mDictationWithReportTextSupported = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                DICTATION_WITH_REPORT_TEXT_SUPPORTED, false);

        // Tab captions are read in the order ready, not ready, dictated, overview; each falls back
        // to its English default.
        mReadyTabText = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                READY_TAB_LABEL_KEY, READY_TAB_LABEL_DEFAULT);

        mNotReadyTabText = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                NOT_READY_TAB_LABEL_KEY, NOT_READY_TAB_LABEL_DEFAULT);

        mDictatedTabText = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                DICTATED_TAB_LABEL_KEY, DICTATED_TAB_LABEL_DEFAULT);

        mOverviewTabText = getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
            OVERVIEW_TAB_LABEL_KEY, OVERVIEW_TAB_LABEL_DEFAULT);

        // These three flags come from the InteleWorklist section, not InteleWorklistSettings, and
        // all default to false.
        mUseAtlasAssignment = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST,
                USE_ATLAS_ASSIGNMENT_KEY, false);

        mEnableSigningWorklistTransitionWorkflow = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST,
                ENABLE_SIGNING_WORKLIST_TRANSITION_WORKFLOW, false);

        mAllowWorklistAssignmentSuspension = getBooleanValueFromConfigFile(controlData, SECTION_INTELEWORKLIST,
                ALLOW_WORKLIST_ASSIGNMENT_SUSPENSION_KEY, false);
    }

    /**
     * Hands the parsed WorklistPropertyKey values to Hl7OrderPriorityConfig; if none qualifies as
     * stat, the exception is rethrown as ControlFileException listing the configured codes, so
     * construction fails.
     */
    private WorklistPropertyKey findStatCasePriority(Map priorityKeys) throws ControlFileException {
        try {
            return Hl7OrderPriorityConfig.findStatCasePriority(priorityKeys.values());
        }
        catch (Hl7OrderPriorityConfig.PriorityConfigException e) {
            throw new ControlFileException("Unable to find a stat priority within priority keys: "
                + priorityKeys.keySet(), e);
        }
    }

    /**
     * Picks the newer key if present, otherwise the deprecated one. For example, with only
     * minimumCandidatePatientConfidenceLevel=75 the result is 75.0; with neither key the
     * deprecated name is looked up, GetValue gives null, and 50.0 is returned.
     */
    private static double readMinimumCandidatePatientConfidenceLevel(ControlFile controlData) {
        //Prefer the current MPI threshold key, falling back to the deprecated one
        String section = SECTION_INTELEWORKLIST_SETTINGS;
        String key = DEPRECATED_MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY;
        if (controlData.containsKey(section, MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY)) {
            key = MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL_KEY;
        }
        // Traces the section and key actually chosen, which shows which of the two names a site
        // relied on.
        DebugUtilities.printTrace("Minimum candidate patient confidence level read from " + section + ":" + key);
        return getDoubleValueFromConfigFile(controlData, section, key,
                DEFAULT_MINIMUM_CANDIDATE_PATIENT_CONFIDENCE_LEVEL);
    }

    /**
     * Boolean reader that logs an absent key at trace level and any exception from
     * GetBooleanValue, such as an unparsable value, as a warning, returning defaultValue in both
     * cases.
     */
    private boolean getRequestedProceduresReverseOrderFromConfigFile(ControlFile controlData, String sectionName,
            String keyName, boolean defaultValue) {
        try {
            if (!controlData.containsKey(sectionName, keyName)) {
                DebugManager.getDefault().printTrace(
                        keyName + " configuration key was not found in " + sectionName + " section. Using default value: "
                        + defaultValue);
                return defaultValue;
            }
            // The two-argument GetBooleanValue is safe to call here because containsKey has
            // already confirmed the key is present.
            return controlData.GetBooleanValue(sectionName, keyName);
        }
        catch (Exception e) {
            DebugManager.getDefault().printWarning(keyName + " configuration key in " + sectionName + " section cannot be parsed as a boolean"
                + ". Using default value: " + defaultValue);
            return defaultValue;
        }
    }

    /**
     * Parses with Double.valueOf. For example, "62.5" gives 62.5, while "abc" throws
     * NumberFormatException, which is caught so the warning is logged and defaultValue is
     * returned.
     */
    private static double getDoubleValueFromConfigFile(ControlFile controlData, String sectionName,
            String keyName, double defaultValue) {
        try {
            String value = controlData.GetValue(sectionName, keyName);
            // A null from GetValue means the key is absent, which is logged only as a trace,
            // unlike the missing-key warning in getStringValueFromConfigFile.
            if (value == null) {
                DebugManager.getDefault().printTrace(
                        keyName + " configuration key was not found in " + sectionName + " section. Using default value: "
                        + defaultValue);
                return defaultValue;
            }
            return Double.valueOf(value);
        }
        catch (Exception e) {
            DebugManager.getDefault().printWarning(keyName + " configuration key in " + sectionName + " section cannot be parsed as a double"
                + ". Using default value: " + defaultValue);
            return defaultValue;
        }
    }

    /**
     * Lets the three-argument GetBooleanValue supply the default for an absent key; any exception
     * it throws is logged as a warning and also yields defaultValue.
     */
    private static boolean getBooleanValueFromConfigFile(ControlFile controlData, String sectionName,
                                                         String keyName, boolean defaultValue) {
        try {
            return controlData.GetBooleanValue(sectionName, keyName, defaultValue);
        }
        catch (Exception e) {
            DebugManager.getDefault().printWarning(keyName + " configuration key in " + sectionName + " section cannot be parsed as a boolean"
                + ". Using default value: " + defaultValue);
            return defaultValue;
        }
    }

    /**
     * Resolves the bound OBR field in three steps. With studyDateField=OBSERVATION_DATE_TIME it
     * returns at once; with studyDateField absent and studyDateSource=XYZ, both lookups yield
     * null, a warning is logged, and the default is returned.
     */
    private static StudyDateField getStudyDateFieldFromConfigFile(ControlFile controlFile) {
        String value = getStringValueFromConfigFile(controlFile, SECTION_INTELEWORKLIST,
                STUDY_DATE_FIELD_KEY, "");

        // Guava's valueOfFunction matches exact constant names and returns null for no match; the
        // empty default from an absent key therefore always falls through to the fallback.
        StudyDateField sourceField = Enums.valueOfFunction(StudyDateField.class).apply(value);
        if (sourceField == null) {
            String key = STUDY_DATE_SOURCE_KEY;
            String section = SECTION_INTELEWORKLIST_SETTINGS;
            StudyDateField defaultField = STUDY_DATE_FIELD_DEFAULT;
            // The deprecated key's own default is the default field's name, so only a present but
            // misspelled value reaches the final warning.
            value = getStringValueFromConfigFile(controlFile, section, key, defaultField.name());
            sourceField = Enums.valueOfFunction(StudyDateField.class).apply(value);
            if (sourceField == null) {
                DebugManager.getDefault().printWarning("Invalid study date value '" + value + "' for " + key
                        + " key. Using default value: " + defaultField.name());
                return defaultField;
            }
        }
        DebugManager.getDefault().printTrace("Study Date is bound to Hl7 OBR field " + sourceField);
        return sourceField;
    }

    /**
     * Returns defaultValue only when GetStringValue gives null; a key present with an empty value
     * is returned as an empty string. Each absence is logged as a warning, which is noisy for the
     * many optional keys.
     */
    private static String getStringValueFromConfigFile(ControlFile controlData, String sectionName,
            String keyName, String defaultValue) {
        String value = controlData.GetStringValue(sectionName, keyName);
        if (value == null) {
            DebugManager.getDefault().printWarning(keyName
                + " configuration key was not found in " + sectionName + " section. Using default value: "
                + defaultValue);
            return defaultValue;
        }
        return value;
    }

    /**
     * Calls requireSection for each required section, then requireKeysSet for the mandatory keys;
     * the ControlFile methods throw ControlFileException on the first gap, which the constructor
     * propagates.
     */
    private static void validateControlData(ControlFile controlData) throws ControlFileException {
        int sectionCount = REQUIRED_CONTROL_FILE_SECTIONS.size();
        for (int i = 0; i < sectionCount; i++) {
            String section = (String) REQUIRED_CONTROL_FILE_SECTIONS.get(i);
            controlData.requireSection(section);
        }
        // Only currentDictationSystem is mandatory in the settings section; every other settings
        // key has a default.
        controlData.requireKeysSet(SECTION_INTELEWORKLIST_SETTINGS, new String[]{CURRENT_DICTATION_SYSTEM_KEY});
        controlData.requireKeysSet(SECTION_ORDER_STATUS_CODES, REQUIRED_ORDER_STATUS_KEYS);
        controlData.requireKeysSet(SECTION_ORDER_STATUS_CODES_DESCRIPTION, REQUIRED_ORDER_STATUS_KEYS);
        controlData.requireKeysSet(SECTION_HL7_GATEWAY_SERVER, new String[]{STATE_TRANSITION_MAP});
    }

    /**
     * Splits on commas and maps each label through DictationSystemEnum.fromLabel; unknown labels
     * are logged as errors and dropped, so one bad entry does not disable the others.
     */
    private static List buildEnabledDictationSystemsList(String valueFromConfigFile) {
        List enabledDictationSystems = new ArrayList();

        List stringLabels = StringSplit.split(valueFromConfigFile, ",", true, true);
        for (Object stringLabel : stringLabels) {
            DictationSystemEnum dictationSystemEnum = DictationSystemEnum.fromLabel((String) stringLabel);
            if (dictationSystemEnum != null) {
                enabledDictationSystems.add(dictationSystemEnum);
            } else {
                DebugUtilities.printError(
                    "Dictation System: " + stringLabel + " was not recognized. It will not be enabled.");
            }
        }
        // Wrapped with CollectionUtilities.finalList, as the required-sections list is.
        return CollectionUtilities.finalList(enabledDictationSystems);
    }

    /**
     * Guava's Splitter with trimResults but without omitEmptyStrings keeps empty pieces: "a, b"
     * yields [a, b], "a,,b" yields [a, , b], and an absent key (an empty string) yields a
     * one-element list holding an empty string.
     */
    private static ImmutableList readThirdPartyIntegrations(ControlFile controlData){
        return ImmutableList.copyOf(Splitter.on(",").trimResults().split(
                            getStringValueFromConfigFile(controlData, SECTION_INTELEWORKLIST_SETTINGS,
                                    THIRD_PARTY_INTEGRATIONS_KEY, "")));
    }

    @Override
    public Map getPriorityKeyMap() {
        // Returns the unmodifiable view built in the constructor.
        return mPriorityCodeToHrString;
    }

    @Override
    public WorklistPropertyKey getStatCasePriorityKey() {
        // Stat priority found during construction; a file with no stat priority never produces an
        // instance.
        return mStatCasePriority;
    }

    @Override
    public Map getModalityMap() {
        return mModalityToHrString;
    }

    @Override
    public Map getOrganizationCodeMap() {
        return mOrganizationCodeToHrString;
    }

    @Override
    public Hl7OrderStatusConfig getOrderStatusConfig() {
        return mOrderStatusConfig;
    }

    @Override
    public String getDictationSystem() {
        return mDictationSystem;
    }

    @Override
    public List getEnabledDictationSystems() {
        // List of DictationSystemEnum values built from recognised labels only.
        return mEnabledDictationSystems;
    }

    @Override
    public int getPeriodicSearchInterval() {
        return mPeriodicSearchInterval;
    }

    @Override
    public String getPacsBridgeApplication() {
        return mPacsBridgeApplicationPath;
    }

    @Override
    public String getPowerScribeExchangeFolder() {
        return mPowerScribeExchangeFolder;
    }

    @Override
    public String getIdsHostname() {
        return mIdsHostname;
    }

    @Override
    public int getIdsHostport() {
        return mIdsHostport;
    }

    @Override
    public String getMedInformatixHostname() {
        return mMedInformatixHostname;
    }

    @Override
    public int getMedInformatixHostport() {
        return mMedInformatixHostport;
    }

    @Override
    public String getWinscribeServiceUrl() {
        return mWinscribeServiceUrl;
    }

    @Override
    public String getWinscribeApplicationPath() {
        return mWinscribeApplicationPath;
    }

    /**
     * Not configurable: a new mutable list holding two fixed entries is built on each call, so a
     * caller that edits it affects no one else.
     */
    @Override
    public List getCriticalResultInstructions() {
        List options = new ArrayList();
        options.add("Communicate Findings");
        options.add("Transfer Call");
        return options;
    }

    /**
     * Fixed priorities, rebuilt on each call like the instructions above.
     */
    @Override
    public List getCriticalResultPriorities() {
        List options = new ArrayList();
        options.add("Urgent");
        options.add("Important");
        return options;
    }

    @Override
    public CriticalResultFindingPolicy getCriticalFindingPolicy() {
        // Always a valid constant; an unrecognised configured name has already been replaced with
        // REQUIRED.
        return mCriticalFindingPolicy;
    }

    @Override
    public int getCriticalResultsRefreshIntervalInSecs() {
        return mCriticalResultsAutoRefreshInSecs;
    }

    @Override
    public String getDolbeyApplication() {
        return mDolbeyApplicationPath;
    }

    @Override
    public String getDolbeyExchangeFolder() {
        return mDolbeyExchangeFolder;
    }

    @Override
    public String getDolbeyPostFixIdentifiers() {
        return mDolbeyPostFixIdentifiers;
    }

    @Override
    public String getRManApplicationPath() {
        return mRManApplicationPath;
    }

    @Override
    public String getRManExchangeFolder() {
        return mRManExchangeFolder;
    }


    @Override
    public double getMinimumCandidatePatientConfidenceLevel() {
        // Value from the newer or deprecated key, or 50.0 when neither is present or parsable.
        return mMinimumCandidatePatientConfidenceLevel;
    }

    @Override
    public StudyDateField getStudyDateSource() {
        // Returns the field resolved from studyDateField, then studyDateSource, then
        // OBSERVATION_DATE_TIME.
        return mStudyDateField;
    }

    @Override
    public boolean getRequestedProceduresReverseOrder() {
        return mRequestedProceduresReverseOrder;
    }

    @Override
    public boolean getOrderGroup() {
        return mOrderGroup;
    }

    @Override
    public Map getPriorityHighlightColorMaps() {
        // Returns the stored map reference directly, not an unmodifiable view like the priority,
        // modality and organization maps.
        return mPriorityHighlightColorMaps;
    }

    @Override
    public String getPowerscribeServiceUrl() {
        return mPowerScribeServiceUrl;
    }

    @Override
    public boolean getCanExportImpressionsOnly() {
        return mCanExportImpressionsOnly;
    }

    /**
     * The organization section is optional, so a null from GetSectionOrdered becomes an empty
     * HashMap and the constructor never wraps null.
     */
    private static Map parseOrganizationCodeList(ControlFile controlData) {
        Map organizationCodes = controlData.GetSectionOrdered(SECTION_INTELEWORKLIST_ORGANIZATION_CODE_LIST);
        return organizationCodes != null ? organizationCodes : new HashMap<String, String>();
    }

    /**
     * Returns the section as GetSectionOrdered gives it, with no null substitute, because
     * validateControlData has already required the section.
     */
    private static Map parseModalityList(ControlFile controlData) {
        return controlData.GetSectionOrdered(SECTION_INTELEWORKLIST_MODALITY_LIST);
    }

    /**
     * Package-visible for tests, and tolerant of a null ControlFile or a missing section,
     * returning an empty LinkedHashMap in both cases.
     */
    @VisibleForTesting
    static Map parsePriorityList(ControlFile controlData) {
        Map priorityCodes = new LinkedHashMap();
        if (controlData == null) {
            return priorityCodes;
        }
        Map priorityKeys = controlData.GetSectionOrdered(SECTION_INTELEWORKLIST_PRIORITY_CODES);
        if (priorityKeys == null) {
            return priorityCodes;
        }
        // Entries that fail to parse are skipped. If two entries produce the same code, the later
        // value replaces the earlier one, but LinkedHashMap keeps the position where that code
        // first appeared.
        for (Object o : priorityKeys.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Optional<WorklistPropertyKey> maybePriority = parsePriorityEntry(entry);
            if (maybePriority.isPresent()) {
                priorityCodes.put(maybePriority.get().getCode(), maybePriority.get());
            }
        }
        return priorityCodes;
    }

    /**
     * Turns a parse failure into a logged warning and Optional.absent(), so one malformed priority
     * line drops only that entry.
     */
    private static Optional<WorklistPropertyKey> parsePriorityEntry(Map.Entry entry) {
        try {
            return Hl7OrderPriorityConfig.extractWorklistPropertyKey((String) entry.getKey(), (String) entry.getValue());
        }
        catch (Hl7OrderPriorityConfig.PriorityConfigException e) {
            DebugUtilities.printWarning(e.getMessage());
            return Optional.absent();
        }
    }

    /**
     * Combines the two ordered status sections with the state-transition map split on commas; an
     * IllegalStateException from Hl7OrderStatusConfig becomes a ControlFileException that aborts
     * construction.
     */
    private static Hl7OrderStatusConfig createOrderStatusConfig(ControlFile controlData)
            throws ControlFileException {
        try {
            return new Hl7OrderStatusConfig(
                    controlData.GetSectionOrdered(SECTION_ORDER_STATUS_CODES),
                    controlData.GetSectionOrdered(SECTION_ORDER_STATUS_CODES_DESCRIPTION),
                    controlData.GetValueArray(SECTION_HL7_GATEWAY_SERVER, STATE_TRANSITION_MAP, ","));
        }
        catch (IllegalStateException e) {
            throw new ControlFileException(
                    "Could not create Hl7OrderStatusConfig.", e);
        }
    }

    @Override
    public boolean getPowerscribeClosePrtOnClose() {
        return mPowerscribeClosePrtOnClose;
    }
    
    @Override
    public boolean getPowerscribeDeleteReportOnDiscard() {
        return mPowerscribeDeleteReportOnDiscard;
    }
    
    @Override
    public boolean getPowerscribeShowClientOnLoad() {
        return mPowerscribeShowClientOnLoad;
    }

    @Override
    public String getMModalDepartment() {
        // Value of the literal key mModalDepartmentId, or an empty string when absent.
        return mMultiMethodDepartment;
    }

    @Override
    public String getMModalDomain() {
        // Value of the literal key mModalDomain, or an empty string when absent.
        return mMultiMethodDomain;
    }

    @Override
    public boolean getAllowSendToTransriptionistFromMmr() {
        // true unless allowSendToTranscriptionistFromMmr is set to false.
        return mAllowSendToTransriptionistFromMmr;
    }

    @Override
    public boolean getUseExternalPeerReviewSystem() {
        return mUseExternalPeerReviewSystem;
    }

    @Override
    public String getExternalPeerReviewSystemUrl() {
        // Empty string when externalPeerReviewSystemUrl is absent from the peer-review section.
        return mExternalPeerReviewSystemUrl;
    }

    @Override
    public String getMicrophoneVolumePercentage() {
        // Raw string such as the default "0.50", returned unparsed.
        return mMicrophoneVolumePercentage;
    }

    @Override
    public boolean getOrderLinkingEnabled() {
        return mOrderLinkingEnabled;
    }

    @Override
    public boolean getPredefinedLinkingEnabled() {
        return mPredefinedLinkingEnabled;
    }

    @Override
    public String getPowerScribePostFixIdentifiers() {
        return mPowerScribePostFixIdentifiers;
    }

    @Override
    public String getVoice2DoxExchangeFolder() {
        return mVoice2DoxExchangeFolder;
    }
    
    @Override
    public String getVoice2DoxSecretKey() {
        // Empty string when voice2DoxSecretKey is not configured.
        return mVoice2DoxSecretKey;
    }

    @Override
    public int getVoice2DoxHostPort() {
        return mVoice2DoxHostPort;
    }

    @Override
    public String getComdicExchangeFolder() {
        return mComdicExchangeFolder;
    }

    @Override
    public String getComdicSendFileName() {
        return mComdicSendFilename;
    }

    @Override
    public String getComdicContextChangeFileName() {
        return mComdicContextChangeFileName;
    }

    @Override
    public String getComdicReceiveFileName() {
        return mComdicReceiveFileName;
    }
    
    @Override
    public String getCrescendoExchangeFolder() {
        return mCrescendoExchangeFolder;
    }
    
    @Override
    public String getCrescendoSendFileName() {
        return mCrescendoSendFilename;
    }
    
    @Override
    public String getCrescendoReceiveFileName() {
        return mCrescendoReceiveFileName;
    }

    @Override
    public String getCrescendoInterruptFileName() {
        return mCrescendoInterruptFileName;
    }


    @Override
    public boolean useLegacyWorkflowAppication() { return  mUseLegacyWorkflowApplication; }

    @Override
    public String getPowerScribe360PostFixIdentifiers() {
        return mPowerScribe360PostFixIdentifiers;
    }

    @Override
    public boolean deferExternalReportQueries() {
        return mDeferExternalReportQueries;
    }

    @Override
    public boolean isDictationWithReportTextSupported() {
        return mDictationWithReportTextSupported;
    }

    @Override
    public String getNotReadyTabLabelText() {
        return mNotReadyTabText;
    }

    @Override
    public String getReadyTabLabelText() {
        return mReadyTabText;
    }

    @Override
    public ImmutableMap get3rdPartyConfigForFeature(String featureName) {
        // Forwards to the ThirdPartyIntegrationConfiguration built from the same control file.
        return mThirdPartyIntegrationConfiguration.get3rdPartyConfigForFeature(featureName);
    }

    @Override
    public ImmutableMap get3rdPartyIntegrationPolicyForFeature(String featureName) {
        // Forwards to the same helper as the method above, for the policy rather than the
        // configuration.
        return mThirdPartyIntegrationConfiguration.get3rdPartyIntegrationPolicyForFeature(featureName);
    }

    @Override
    public ImmutableList getThirdPartyIntegrations() {
        // Trimmed names in file order; may hold a single empty string when the key is absent.
        return mThirdPartyIntegrations;
    }

    @Override
    public String getDictatedTabLabelText() {
        return mDictatedTabText;
    }

    @Override
    public String getOverviewTabLabelText() {
        return mOverviewTabText;
    }

    @Override
    public boolean useAtlasAssignment() {
        // Read from the InteleWorklist section; false unless useAtlasAssignment is set.
        return mUseAtlasAssignment;
    }

    @Override
    public boolean getEnableSigningWorklistTransitionWorkflow() {
        return mEnableSigningWorklistTransitionWorkflow;
    }

    @Override
    public boolean getAllowWorklistAssignmentSuspension() {
        // Reads the public ALLOW_WORKLIST_ASSIGNMENT_SUSPENSION_KEY from the InteleWorklist
        // section, false by default.
        return mAllowWorklistAssignmentSuspension;
    }
}
