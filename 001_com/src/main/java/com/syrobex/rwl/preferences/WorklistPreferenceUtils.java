package com.syrobex.rwl.preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;

/**
 * Holds only static members and keeps no state between calls; every node lookup is a
 * preferenceNodeInterface call on the node passed in, or on a child resolved from it.
 */
public class WorklistPreferenceUtils {
	/**
	 * Public because the same child name is used under both the roaming "Gui" node and the "Local
	 * Gui" node.
	 */
	public static final String PREFERENCES_PATIENT_RECORD_SYSTEM_NODE_NAME = "Patient Record System";
	/**
	 * Private: callers reach the "Gui" node only through the accessors below, never by name.
	 */
	private static final String ROAMING_GUI_NODE_NAME = "Gui";
	private static final String LOCAL_GUI_NODE_NAME = "Local Gui";
	private static final String TODO_PANEL_NODE_NAME = "TodoPanel";
	private static final String IN_PROGRESS_PANEL_NODE_NAME = "InProgressPanel";
	private static final String HISTORY_PANEL_NODE_NAME = "HistoryPanel";
	private static final String OVERVIEW_PANEL_NODE_NAME = "OverviewPanel";
	private static final String AUDIO_GUI_NODE_NAME = "Audio Gui";
	private static final String CRITICAL_PANEL_NODE_NAME = "CriticalOutstandingPanel";
	private static final String DOCUMENT_VIEWER_SYSTEM_NODE_NAME = "Document Viewer System";
	private static final String TO_SIGN_NODE_NAME = "ToSign";
	private static final String PREFERENCES_PREVIEW_PANEL = "Preview Panel";
	private static final String THIRD_PARTY_INTEGRATION = "Third Party Integration";
	private static final String SHOW_LOCKED_ORDERS_KEY = "Show Locked Orders";

	public static final String PREFERENCES_ROAMING_GUI_REGEX = ROAMING_GUI_NODE_NAME + ".*";
	public static final String PREFERENCES_LOCAL_GUI_REGEX = LOCAL_GUI_NODE_NAME + ".*";
	public static final String THIRD_PARTY_INTEGRATION_REGEX = THIRD_PARTY_INTEGRATION + ".*";

	public static final String PREFERENCES_DICTATION_SYSTEM = "DictationSystem";
	/**
	 * Matches "DictationSystem" and any name that extends it, such as a path under that node.
	 */
	public static final String PREFERENCES_DICTATION_SYSTEM_REGEX = PREFERENCES_DICTATION_SYSTEM + ".*";

	public static final String TODO_TABLE_PREFERENCE_KEY = "Todo Table";
	public static final String IN_PROGRESS_TABLE_PREFERENCE_KEY = "In Progress Table";
	public static final String HISTORY_TABLE_PREFERENCE_KEY = "History Table";
	public static final String OVERVIEW_TABLE_PREFERENCE_KEY = "Overview Table";

	public static final String TODO_FILTERS_NODE_NAME = "Todo Filters";
	/**
	 * Keys for split-pane divider positions, as opposed to the table keys above, which name table
	 * settings.
	 */
	public static final String TODO_TABLE_DIVIDER_LOCATION_KEY = "Todo Panel Divider 1";
	public static final String FILTER_PANEL_DIVIDER_LOCATION_KEY = "Filter Panel Divider";
	public static final String PATIENT_ORDERS_TABLE_PREFENCE_KEY = "Prior Reports Table";
	public static final String PREVIEW_PANEL_DIVIDER_LOCATION = "Preview Panel Divider 1";

	public static final String CURRENT_DICTATION_SYSTEM_KEY = "Current Dictation System";

	public static final String POWERSCRIBE_DICTATION_SYSTEM = "PowerScribe";
	public static final String POWERSCRIBE_PACS_BRIDGE_APPLICATION_PATH = "Pacs Bridge Application Path";
	public static final String POWERSCRIBE_EXCHANGE_FOLDER_PATH = "Exchange Folder";
	public static final String POWERSCRIBE_SYNCHRONIZATION_BEHAVIOR = "PowerScribe Synchronization Behavior";

	/**
	 * The path is root, then "Gui", then "Patient Record System". The local variant below uses the
	 * same child name under "Local Gui".
	 */
	public static PreferenceNodeInterface getRoamingPatientRecordSystemPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(
				PREFERENCES_PATIENT_RECORD_SYSTEM_NODE_NAME);
	}

	public static PreferenceNodeInterface getLocalPatientRecordSystemPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getLocalWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(
				PREFERENCES_PATIENT_RECORD_SYSTEM_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingTodoPanelPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(TODO_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getLocalTodoPanelPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getLocalWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(TODO_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingInProgressPanelPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(IN_PROGRESS_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingHistoryPanelPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(HISTORY_PANEL_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingOverviewPanelPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(OVERVIEW_PANEL_NODE_NAME);
	}

	/**
	 * Steps only one level down from the node given, with no "Gui" or "Local Gui" step. The result
	 * therefore depends on which node the caller passes.
	 */
	public static PreferenceNodeInterface getDictationSystemPreferences(
			PreferenceNodeInterface preferenceNode) {
		return preferenceNode.preferenceNodeInterface(PREFERENCES_DICTATION_SYSTEM);
	}

	public static PreferenceNodeInterface getLocalDocumentViewerSystemPreferences(
			PreferenceNodeInterface preferenceNode) {
		// Same child name as the roaming variant below. The two differ only in the intermediate
		// node, "Local Gui" versus "Gui".
		return getLocalWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(DOCUMENT_VIEWER_SYSTEM_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingDocumentViewerSystemPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(
				DOCUMENT_VIEWER_SYSTEM_NODE_NAME);
	}

	public static PreferenceNodeInterface getLocalToSignPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getLocalWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(TO_SIGN_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingToSignPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(TO_SIGN_NODE_NAME);
	}

	/**
	 * Although the name has no "Roaming", this resolves under the roaming "Gui" node:
	 * root/Gui/Preview Panel.
	 */
	public static PreferenceNodeInterface getPreviewPanelPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(PREFERENCES_PREVIEW_PANEL);
	}

	/**
	 * Despite "Local" in the name, there is no "Local Gui" step; the child is taken directly from
	 * the node passed in.
	 */
	public static PreferenceNodeInterface getLocalThirdPartyPreferences(
			PreferenceNodeInterface preferenceNode) {
		return preferenceNode.preferenceNodeInterface(THIRD_PARTY_INTEGRATION);
	}

	/**
	 * Resolves directly from the argument, like the dictation system and third party accessors.
	 */
	public static PreferenceNodeInterface getAudioGuiPreferences(
			PreferenceNodeInterface preferenceNodeInterface) {
		return preferenceNodeInterface.preferenceNodeInterface(AUDIO_GUI_NODE_NAME);
	}

	public static PreferenceNodeInterface getRoamingCriticalPanelPreferences(
			PreferenceNodeInterface preferenceNode) {
		return getRoamingWorklistGuiPreferences(preferenceNode).preferenceNodeInterface(CRITICAL_PANEL_NODE_NAME);
	}

	/**
	 * The argument is the node above "Gui", because getRoamingTodoPanelPreferences adds the "Gui"
	 * step itself. When the key is absent, the default is true, so locked orders are shown.
	 */
	public static boolean getShowLockedOrdersEnabled(PreferenceNodeInterface roamingGuiPreferences) {
		return getRoamingTodoPanelPreferences(roamingGuiPreferences).getBoolean(SHOW_LOCKED_ORDERS_KEY, true);
	}

	public static void setShowLockedOrdersEnabled(PreferenceNodeInterface roamingGuiPreferences,
			boolean showLockedOrders) {
		// The third argument is the value currently stored, read through the getter and so true
		// when unset. It is read before the write, which means it is the old value, not the new
		// one.
		getRoamingTodoPanelPreferences(roamingGuiPreferences).putBoolean(SHOW_LOCKED_ORDERS_KEY, 
								showLockedOrders, getShowLockedOrdersEnabled(roamingGuiPreferences));
	}

	/**
	 * The shared first step for every roaming accessor. Renaming the "Gui" node moves all roaming
	 * panel settings together.
	 */
	private static PreferenceNodeInterface getRoamingWorklistGuiPreferences(
			PreferenceNodeInterface preferenceNode) {
		return preferenceNode.preferenceNodeInterface(ROAMING_GUI_NODE_NAME);
	}

	private static PreferenceNodeInterface getLocalWorklistGuiPreferences(
			PreferenceNodeInterface preferenceNode) {
		return preferenceNode.preferenceNodeInterface(LOCAL_GUI_NODE_NAME);
	}

	public static String getSiteFilterPreferencesNodeName(String siteName) {
		return TODO_FILTERS_NODE_NAME + " " + siteName;
	}

	public static PreferenceNodeInterface filtersPreferenceNode(PreferenceNodeInterface toDoPanelPreferenceNode,
			String siteName) {
		return toDoPanelPreferenceNode.preferenceNodeInterface(getSiteFilterPreferencesNodeName(siteName));
	}

	/**
	 * Initialized from the enum label during class initialization, so the stored name follows the
	 * label in DictationSystemEnum rather than a literal here.
	 */
	public static final String BI_DIRECTIONAL_POWERSCRIBE_DICTATION_SYSTEM = 
			DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE.getLabel();
	public static final String BI_DIRECTIONAL_POWERSCRIBE_URL = "BiDirectional PowerScribe URL";
	public static final String BI_DIRECTIONAL_POWERSCRIBE_PROMPT_TO_SAVE = "BiDirectional PowerScribe Prompt to Save";
	public static final String BI_DIRECTIONAL_POWERSCRIBE_ALWAYS_SHOW = "BiDirectional PowerScribe Always Show";

	public static final String BI_DIRECTIONAL_RADWHERE_DICTATION_SYSTEM = 
			DictationSystemEnum.BIDIRECTIONAL_RADWHERE.getLabel();
	public static final String BI_DIRECTIONAL_RADWHERE_PROMPT_TO_SAVE = "BiDirectional RadWhere Prompt to Save";
	public static final String BI_DIRECTIONAL_RADWHERE_ALWAYS_SHOW = "BiDirectional RadWhere Always Show";

	/**
	 * Plain literal dictation system names, unlike the enum-derived constants above. Each name is
	 * followed by the keys used for that system's settings.
	 */
	public static final String IDS_DICTATION_SYSTEM = "IDS";
	public static final String IDS_HOSTNAME_KEY = "Ids Hostname";
	public static final String IDS_HOST_PORT_KEY = "Ids Port";

	public static final String MEDINFORMATIX_DICTATION_SYSTEM = "MedInformatix";
	public static final String MEDINFORMATIX_HOSTNAME_KEY = "MedInformatix Hostname";
	public static final String MEDINFORMATIX_HOST_PORT_KEY = "MedInformatix Port";

	public static final String INTELEDICTATION_SYSTEM = "InteleDictation";
	public static final String INTELEDICTATION_ALLOW_CLICK_TO_RECORD = "Allow click to Record on SpeechMike";
	public static final String INTELEDICTATION_SEND_TO_TRANSCRIPTION_ON_EOL = "Send to Transcriptionist on EOL with SpeechMike";
	public static final String INTELEDICTATION_SEND_TO_TRANSCRIPTION_ON_COMMAND = "Send to Transcriptionist on Command with SpeechMike";
	public static final String INTELEDICTATION_BEEP_BEFORE_RECORDING = "Inteledictation Beep Before Recording";

	public static final String MULTI_METHOD_WITH_INTELEDICTATION_DICTATION_SYSTEM = "MultiMethodWithInteleDictation";
	public static final String MULTI_METHOD_WITH_INTELEDICTATION_BEEP_BEFORE_RECORDING = "Mutlti-Method with InteleDictation Beep Before Recording";
	public static final String MULTI_METHOD_WITH_INTELEDICTATION_ALLOW_CLICK_TO_RECORD = "MMR with InteleDictation click to record";

	public static final String MULTI_MODAL_DICTATION_SYSTEM = "MultiMethod";
	public static final String MULTI_MODAL_BEEP_BEFORE_RECORDING = "Mutlti-Method Beep Before Recording";
	public static final String MULTI_MODAL_BEEP_ON_RECOGNIZED_VOICE_COMMANDS = "Mutlti-Method Beep On Recognized Voice Commands";
	public static final String MULTI_MODAL_ALLOW_CLICK_TO_RECORD = "MMR click to record";
	public static final String MULTI_MODAL_LAST_FAKE_AUTHOR_NAME = "Last Fake Author Name";

	public static final String DOLBEY_DICTATION_SYSTEM = "Dolbey";
	public static final String DOLBEY_APPLICATION_PATH = "Dolbey Application Path";
	public static final String DOLBEY_EXCHANGE_FOLDER = "Dolbey Exchange Folder";

	/**
	 * Taken from the enum label, like the bidirectional and WinScribe names.
	 */
	public static final String RMAN_DICTATION_SYSTEM = DictationSystemEnum.RMAN.getLabel();
	public static final String RMAN_APPLICATION_PATH = "rMan Application Path";
	public static final String RMAN_EXCHANGE_FOLDER = "rMan Exchange Folder";

	public static final String VOICE2DOX_DICTATION_SYSTEM = "Voice2Dox";
	public static final String VOICE2DOX_EXCHANGE_FOLDER = "Voice2Dox Exchange Folder";
	public static final String VOICE2DOX_HOST_PORT = "Voice2Dox port";

	public static final String COMDIC_DICTATION_SYSTEM = "Comdic";
	public static final String COMDIC_EXCHANGE_FOLDER = "Comdic Exchange Folder";
	public static final String COMDIC_SEND_FILENAME = "Comdic Send Filename";
	public static final String COMDIC_CONTEXT_CHANGE_FILENAME = "Comdic Context Change Filename";
	public static final String COMDIC_RECEIVE_FILENAME = "Comdic Receive Filename";

	public static final String CRESCENDO_DICTATION_SYSTEM = "Crescendo";
	public static final String CRESCENDO_EXCHANGE_FOLDER = "Crescendo Exchange Folder";
	public static final String CRESCENDO_SEND_FILENAME = "Crescendo Send Filename";
	public static final String CRESCENDO_RECEIVE_FILENAME = "Crescendo Receive Filename";
	public static final String CRESCENDO_INTERRUPT_FILENAME = "Crescendo Interrupt Filename";

	public static final String WINSCRIBE_DICTATION_SYSTEM = DictationSystemEnum.WINSCRIBE.getLabel();
	public static final String WINSCRIBE_SERVICE_URL = "WinScribe Service URL";
	public static final String WINSCRIBE_APPLICATION_PATH = "Winscribe Application Path";

	public static final String SPEECH_MIKE_MAPPING = "SpeechMikeMapping";

	public static final String AUTOMATICALLY_OPEN_NEXT_ORDER = "Automatically Open Next Order";

	/* Prior Relevancy Option */
	public static final String PRIOR_RELEVANCY_OPTION_KEY = "Prior Relevancy Option";
	public static final String NONE_RELEVANT_OPTION_VALUE = "NONE";
	public static final String ALL_RELEVANT_OPTION_VALUE = "ALL";
	public static final String BODYPART_RELEVANT_OPTION_VALUE = "BODY PART";
	public static final String BODYPART_MODALITY_RELEVANT_OPTION_VALUE = "BODY PART AND MODALITY";
	public static final String MODALITY_RELEVANT_OPTION_VALUE = "MODALITY";
	public static final String PROCEDURECODE_RELEVANT_OPTION_VALUE = "PROCEDURE CODE";

	/* Manage Templates Table */
	public static final String MANAGE_MMR_TEMPLATES_TABLE_KEY = "Manage Template Table";

	private static final String MULTI_METHOD_REPORTING = "MultiMethodReporting";
	/**
	 * Builds a slash-separated path. With the template associations segment added, the public
	 * constant below becomes "MultiMethodReporting/Persistence/Template Associations".
	 */
	private static final String MULTI_METHOD_REPORTING_PERSISTENCE = MULTI_METHOD_REPORTING + "/" + "Persistence";
	public static final String MULTI_METHOD_PATH_TO_TEMPLATE_ASSOCIATIONS = 
			MULTI_METHOD_REPORTING_PERSISTENCE + "/" + "Template Associations";
	
	public static final String MMR_ADD_WORD_MANAGER_TABLE_KEY = "Add Word Manager Table";

	public static final String ORDER_LINKING_TABLE_PREFENCE_KEY = "Order Linking";

	/**
	 * Reads the key from the node given, not from a child. Any node can be passed, for example the
	 * Gui/Patient Record System node returned by getPriorRelevencyOptionPreferences.
	 */
	public static String getPriorRelevancyOption(PreferenceNodeInterface preferenceNodeInterface) {
		return preferenceNodeInterface.get(PRIOR_RELEVANCY_OPTION_KEY, BODYPART_RELEVANT_OPTION_VALUE);
	}

	public static void setPriorRelevancyOption(PreferenceNodeInterface preferenceNodeInterface, String value) {
		// Like the show-locked-orders setter, this reads the stored value (defaulting to "BODY
		// PART") before writing and passes it as the third argument. The value itself is passed as
		// given, without checking it against the option strings.
		preferenceNodeInterface.put(PRIOR_RELEVANCY_OPTION_KEY, value, getPriorRelevancyOption(preferenceNodeInterface));
	}
	
	/**
	 * Returns the same node as getRoamingPatientRecordSystemPreferences, root/Gui/Patient Record
	 * System, and does not add a separate child for the relevancy option.
	 */
	public static PreferenceNodeInterface getPriorRelevencyOptionPreferences(
			PreferenceNodeInterface preferenceNodeInterface) {
		return getRoamingPatientRecordSystemPreferences(preferenceNodeInterface);
	}
}
