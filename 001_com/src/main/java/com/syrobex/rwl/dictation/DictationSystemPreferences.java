/*
 * Reads and writes per-user dictation settings kept in a preference tree, with one child node per
 * dictation integration under a shared root. When a key has not been stored, the value falls back
 * to the site configuration. Every setter first reads the value now in effect and passes it to the
 * node's put call along with the new value, so each getter and setter pair shares one literal key.
 * Static overloads take the root node directly, and the matching instance methods hand them this
 * object's root, so both routes reach the same keys. The class also picks the active dictation
 * system against the site's enabled list and keeps the SpeechMike button mapping for multi-method
 * reporting.
 */
package com.syrobex.rwl.dictation;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.util.SiteConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches no values: each call looks up its child node and key again, so nothing here needs
 * refreshing after a write.
 */
public class DictationSystemPreferences {
    /**
     * Root node holding every per-system child node ("PowerScribe", "IDS", "MultiMethod" and so
     * on) and the top-level "Current Dictation System" key.
     */
    private final PreferenceNodeInterface mDictationPreferencesRoot;
    /**
     * Supplies getter defaults when a key is absent, plus the enabled dictation systems and site
     * default system that getCurrentDictationSystem checks against.
     */
    private final SiteConfiguration mSiteConfiguration;
    /**
     * Fixed at construction and never written to preferences;
     * getMultiMethodUserCanSendToTranscriptionist only returns it.
     */
    private final boolean mMultiMethodUserCanSendToTranscriptionist;
    /**
     * Literal stored in the SpeechMike mapping node for an action with no button.
     * toSpeechMikeButtonLiteral writes it, and the reader turns it back into a null map value.
     */
    private static final String UNASSIGNED_SPEECHMIKE_BUTTON = "unassigned";

    public DictationSystemPreferences(PreferenceNodeInterface dictationPreferencesRoot,
                                      SiteConfiguration siteConfiguration, final boolean multiMethodUserCanSendToTranscriptionist) {
        mSiteConfiguration = siteConfiguration;
        mDictationPreferencesRoot = dictationPreferencesRoot;
        mMultiMethodUserCanSendToTranscriptionist = multiMethodUserCanSendToTranscriptionist;
    }

    /**
     * Returns the stored IDS hostname, or the site configuration's hostname when "Ids Hostname"
     * has not been stored.
     */
    public String getIdsHostname() {
        return getIdsPreferenceNode().get("Ids Hostname", mSiteConfiguration.getIdsHostname());

    }

    /**
     * Read as an int; the site's port is the default when nothing is stored.
     */
    public int getIdsHostPort() {
        return getIdsPreferenceNode().getInt("Ids Port", mSiteConfiguration.getIdsHostport());
    }

    public String getMedInformatixHostname() {
        return getMedInformatixPreferenceNode().get("MedInformatix Hostname", mSiteConfiguration.getMedInformatixHostname());
    }


    public int getMedInformatixHostPort() {
        return getMedInformatixPreferenceNode().getInt("MedInformatix Port", mSiteConfiguration.getMedInformatixHostport());
    }

    /**
     * Defaults to false. The key literal, spelling included, must match the one in the setter, or
     * a value written there would not be read back.
     */
    public boolean getMultiModalBeepBeforeRecording() {
        return getMultiMethodPreferenceNode().getBoolean("Mutlti-Method Beep Before Recording", false);
    }

    /**
     * Passes the value now in effect as the third put argument, the pattern every setter in this
     * class follows.
     */
    public void setMultiModalBeepBeforeRecording(boolean beepBeforeRecording) {
        getMultiMethodPreferenceNode().putBoolean("Mutlti-Method Beep Before Recording", beepBeforeRecording,
                getMultiModalBeepBeforeRecording());
    }

    public boolean getMultiModalBeepOnRecognizedVoiceCommands() {
        return getMultiMethodPreferenceNode().getBoolean("Mutlti-Method Beep On Recognized Voice Commands", false);
    }

    public void setMultiModalBeepOnRecognizedVoiceCommands(boolean beepRecognizedVoiceCommands) {
        getMultiMethodPreferenceNode()
                .putBoolean("Mutlti-Method Beep On Recognized Voice Commands", beepRecognizedVoiceCommands,
                        getMultiModalBeepOnRecognizedVoiceCommands());
    }

    /**
     * Multi-method click-to-record flag, false unless stored.
     */
    public boolean getMultiModalAllowClickToRecord() {
        return getMultiMethodPreferenceNode().getBoolean("MMR click to record", false);
    }

    public void setMultiModalAllowClickToRecord(boolean allowClickToRecord) {
        getMultiMethodPreferenceNode().putBoolean("MMR click to record",
                allowClickToRecord, getMultiModalAllowClickToRecord());
    }

    /**
     * The default is an empty string, so callers cannot tell an unset name from one saved as
     * empty.
     */
    public String getMultiModalLastFakeAuthorName() {
        return getMultiMethodPreferenceNode().get("Last Fake Author Name",
                "");
    }

    public void setMultiModalLastFakeAuthorName(String lastFakeAuthorName) {
        getMultiMethodPreferenceNode().put("Last Fake Author Name",
                lastFakeAuthorName, getMultiModalLastFakeAuthorName());

    }


    /**
     * Rebuilds the action-to-button map from the SpeechMike child of the multi-method node, where
     * each key is an action name. An empty node yields an immutable one-entry default mapping
     * GET_DRAFT to EOL, so callers must not modify the result in that case. Otherwise blank values
     * are skipped, and keys or values that the lookup methods cannot resolve are logged and
     * skipped. An "unassigned" value becomes an entry whose value is null, so containsKey is
     * needed to tell an explicitly unbound action from one never stored.
     */
    @SuppressWarnings("unchecked")
	public Map getMultiModalSpeechMikeMapping() {
        PreferenceNodeInterface mmrNode = getMultiMethodSpeechMikePreferenceNode();
        // The default applies only while the node has no keys at all. After the first
        // setMultiModalSpeechMikeMapping every action has a key, so this branch is no longer
        // taken.
        if (mmrNode.keys().length == 0) {
            return Collections.singletonMap(MultiMethodAction.GET_DRAFT, MultiMethodReportingUtils.SpeechMikeButton.EOL);
        }
        Map mapping = new HashMap();
        for (String key : mmrNode.keys()) {
            final String valueStr = mmrNode.get(key, "");
            if (!StringCheck.isStringBlank(valueStr)) {
                MultiMethodAction action = MultiMethodAction.lookup(key);
                if(action == null) {
                    DebugUtilities.printWarning("Could not find MultiMethodAction associated with: " + key);

                } else if (UNASSIGNED_SPEECHMIKE_BUTTON.equals(valueStr)) {
                    // Keeps the action in the map with a null button, unlike the skipped cases, so
                    // the action reads as deliberately unbound.
                    mapping.put(action, null);
                } else {
                    SpeechMikeButton button = SpeechMikeButton.lookup(valueStr);
                    if(button == null) {
                        DebugUtilities.printWarning("Could not find SpeechMikeButtons associated with: " + valueStr);
                    }else {
                        mapping.put(action, button);
                    }
                }
            }
        }
        return mapping;
    }

    /**
     * Writes one key per MultiMethodAction constant, named by action.name(), including actions
     * missing from the given map, which are stored as "unassigned". For example, saving a map
     * holding only GET_DRAFT to EOL stores "EOL" under GET_DRAFT and "unassigned" under every
     * other action. When lookup resolves those names, a later read gives GET_DRAFT to EOL and
     * every other action to null. Any value that is not a SpeechMikeButton makes the cast throw
     * ClassCastException partway through the loop, after put has already run for earlier actions.
     */
    public void setMultiModalSpeechMikeMapping(final Map mapping) {
        final PreferenceNodeInterface preferenceNode = getMultiMethodSpeechMikePreferenceNode();

        // Read once before the loop so each put receives the previous button literal. If the node
        // was empty this is the built-in default, so GET_DRAFT's previous value shows as EOL.
        final Map oldMapping = getMultiModalSpeechMikeMapping();

        for (MultiMethodAction action : MultiMethodAction.values()) {
            final SpeechMikeButton mikeButton = (SpeechMikeButton) mapping.get(action);
            final SpeechMikeButton oldMapButton = (SpeechMikeButton) oldMapping.get(action);

            preferenceNode.put(
                    action.name(), toSpeechMikeButtonLiteral(mikeButton),
                    toSpeechMikeButtonLiteral(oldMapButton));
        }
    }



    /**
     * Lives in the separate "MultiMethodWithInteleDictation" node, independent of the plain
     * multi-method beep setting, and defaults to false.
     */
    public boolean getMultiMethodWithInteleDictationBeepBeforeRecording() {
        return getMultiMethodWithInteleDictationPreferenceNode().getBoolean("Mutlti-Method with InteleDictation Beep Before Recording", false);
    }

    public void setMultiMethodWithInteleDictationBeepBeforeRecording(boolean beepBeforeRecording) {
        getMultiMethodWithInteleDictationPreferenceNode().putBoolean("Mutlti-Method with InteleDictation Beep Before Recording", beepBeforeRecording,
                getMultiMethodWithInteleDictationBeepBeforeRecording());
    }

    public boolean getMultiMethodWithInteleDictationAllowClickToRecord() {
        return getMultiMethodWithInteleDictationPreferenceNode().getBoolean("MMR with InteleDictation click to record", false);
    }

    public void setMultiMethodWithInteleDictationAllowClickToRecord(boolean allowClickToRecord) {
        getMultiMethodWithInteleDictationPreferenceNode().putBoolean("MMR with InteleDictation click to record",
                allowClickToRecord, getMultiMethodWithInteleDictationAllowClickToRecord());
    }

    /**
     * Comes from the constructor argument rather than preferences, so there is no setter.
     */
    public boolean getMultiMethodUserCanSendToTranscriptionist() {
        return mMultiMethodUserCanSendToTranscriptionist;
    }

    /**
     * PowerScribe keys live in the "PowerScribe" child; the application path falls back to the
     * site's PACS bridge application.
     */
    public String getPowerScribeAppPath() {
        return getPowerScribePreferenceNode().get("Pacs Bridge Application Path",
                mSiteConfiguration.getPacsBridgeApplication());
    }


    public String getPowerScribeExchangePath() {
        return getPowerScribePreferenceNode().get("Exchange Folder",
                mSiteConfiguration.getPowerScribeExchangeFolder());
    }

    /**
     * Writes under "Exchange Folder", the same key getPowerScribeExchangePath reads with the site
     * folder as its default.
     */
    public void savePowerScribeExchangePath(String exchangePath) {
        getPowerScribePreferenceNode().put("Exchange Folder", exchangePath, getPowerScribeExchangePath());
    }

    public void savePowerScribeApplicationPath(String applicationPath) {
        getPowerScribePreferenceNode().put("Pacs Bridge Application Path", applicationPath, getPowerScribeAppPath());
    }

    /**
     * Delegates to the static overload with this object's root, so both routes read the same key.
     */
    public String getPowerScribeSynchronizationBehavior() {
        return getPowerScribeSynchronizationBehavior(mDictationPreferencesRoot);
    }

    /**
     * Static so code holding only the root node can read the setting without a SiteConfiguration.
     * The default is the fixed text "Semi-Automatic Synchronization", not a site value.
     */
    public static String getPowerScribeSynchronizationBehavior(PreferenceNodeInterface dictationPreferencesRoot) {
        return getPowerScribePreferenceNode(dictationPreferencesRoot).get("PowerScribe Synchronization Behavior",
                "Semi-Automatic Synchronization");
    }

    public void setPowerScribeSynchronizationBehavior(String powerScribeSynchronizationBehavior) {
        setPowerScribeSynchronizationBehavior(mDictationPreferencesRoot, powerScribeSynchronizationBehavior);
    }

    /**
     * Reads the current value through the static getter to supply the third put argument.
     */
    public static void setPowerScribeSynchronizationBehavior(PreferenceNodeInterface dictationPreferencesRoot, String powerScribeSynchronizationBehavior) {
        getPowerScribePreferenceNode(dictationPreferencesRoot).put(
                "PowerScribe Synchronization Behavior",
                powerScribeSynchronizationBehavior, getPowerScribeSynchronizationBehavior(dictationPreferencesRoot));
    }

    /**
     * Public so other code can read or write Dolbey keys that are not wrapped here.
     */
    public PreferenceNodeInterface getDolbeyPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("Dolbey");
    }

    public String getDolbeyApplicationPath() {
        return getDolbeyPreferenceNode().get("Dolbey Application Path",
                mSiteConfiguration.getDolbeyApplication());
    }

    public String getDolbeyExchangePath() {
        return getDolbeyPreferenceNode().get("Dolbey Exchange Folder",
                mSiteConfiguration.getDolbeyExchangeFolder());
    }

    /**
     * Taken only from the site configuration, with no per-user override or setter.
     */
    public String getDolbeyPostFixIdentifiers(){
        return mSiteConfiguration.getDolbeyPostFixIdentifiers();
    }

    public void saveDolbeyExchangePath(String exchangePath) {
        getDolbeyPreferenceNode().put("Dolbey Exchange Folder", exchangePath, getDolbeyExchangePath());
    }

    public void saveDolbeyApplicationPath(String applicationPath) {
        getDolbeyPreferenceNode().put("Dolbey Application Path", applicationPath, getDolbeyApplicationPath());
    }

    /**
     * Stores the enum's label, not its name, because getCurrentDictationSystem passes the stored
     * text to DictationSystemEnum.fromLabel. A null argument throws NullPointerException at
     * getLabel.
     */
    public void saveCurrentDictationSystemSelection(DictationSystemEnum currentDictationSystem) {
        mDictationPreferencesRoot.put("Current Dictation System", currentDictationSystem.getLabel() , getCurrentDictationSystemLabelFromPreference());
    }

    /**
     * The child node name comes from WorklistPreferenceUtils.RMAN_DICTATION_SYSTEM rather than a
     * literal.
     */
    public PreferenceNodeInterface getRManPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface(WorklistPreferenceUtils.RMAN_DICTATION_SYSTEM);
    }

    public String getRManApplicationPath() {
        return getRManPreferenceNode().get("rMan Application Path",
                mSiteConfiguration.getRManApplicationPath());
    }

    public void saveRManApplicationPath(String applicationPath) {
        getRManPreferenceNode().put("rMan Application Path", applicationPath, getRManApplicationPath());
    }

    public String getRManExchangePath() {
        return getRManPreferenceNode().get("rMan Exchange Folder",
                mSiteConfiguration.getRManExchangeFolder());
    }

    public void saveRManExchangePath(String exchangePath) {
        getRManPreferenceNode().put("rMan Exchange Folder", exchangePath, getRManExchangePath());
    }

    /**
     * Crescendo settings are an exchange folder and three file names, each defaulting to the
     * matching site configuration value.
     */
    private PreferenceNodeInterface getCrescendoPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("Crescendo");
    }


    public String getCrescendoExchangeFolder() {
        return getCrescendoPreferenceNode().get("Crescendo Exchange Folder",
                mSiteConfiguration.getCrescendoExchangeFolder());
    }

    public void saveCrescendoExchangeFolder(String exchangeFolder) {
        getCrescendoPreferenceNode().put("Crescendo Exchange Folder",
                exchangeFolder, getCrescendoExchangeFolder());
    }

    public String getCrescendoSendFileName() {
        return getCrescendoPreferenceNode().get("Crescendo Send Filename",
                mSiteConfiguration.getCrescendoSendFileName());
    }

    public void saveCrescendoSendFileName(String sendFileName) {
        getCrescendoPreferenceNode().put("Crescendo Send Filename",
                sendFileName, getCrescendoSendFileName());
    }

    public String getCrescendoReceiveFileName() {
        return getCrescendoPreferenceNode().get("Crescendo Receive Filename",
                mSiteConfiguration.getCrescendoReceiveFileName());
    }

    public void saveCrescendoReceiveFileName(String receiveFileName) {
        getCrescendoPreferenceNode().put("Crescendo Receive Filename",
                receiveFileName, getCrescendoReceiveFileName());
    }

    public String getCrescendoInterruptFileName() {
        return getCrescendoPreferenceNode().get("Crescendo Interrupt Filename",
                mSiteConfiguration.getCrescendoInterruptFileName());
    }

    public void saveCrescendoInterruptFileName(String interruptFileName) {
        getCrescendoPreferenceNode().put("Crescendo Interrupt Filename",
                interruptFileName, getCrescendoInterruptFileName());
    }

    /**
     * Comdic follows the Crescendo layout: an exchange folder plus send, context change and
     * receive file names.
     */
    private PreferenceNodeInterface getComdicPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("Comdic");
    }


    public String getComdicExchangeFolder() {
        return getComdicPreferenceNode().get("Comdic Exchange Folder",
                mSiteConfiguration.getComdicExchangeFolder());
    }

    public void saveComdicExchangeFolder(String exchangeFolder) {
        getComdicPreferenceNode().put("Comdic Exchange Folder",
                exchangeFolder, getComdicExchangeFolder());
    }

    public String getComdicSendFileName() {
        return getComdicPreferenceNode().get("Comdic Send Filename",
                mSiteConfiguration.getComdicSendFileName());
    }

    public void saveComdicSendFileName(String sendFileName) {
        getComdicPreferenceNode().put("Comdic Send Filename",
                sendFileName, getComdicSendFileName());
    }

    public String getComdicContextChangeFileName() {
        return getComdicPreferenceNode().get("Comdic Context Change Filename",
                mSiteConfiguration.getComdicContextChangeFileName());
    }

    /**
     * The argument is stored under the context change key.
     */
    public void saveComdicContextChangeFileName(String receiveFileName) {
        getComdicPreferenceNode().put("Comdic Context Change Filename",
                receiveFileName, getComdicContextChangeFileName());
    }

    public String getComdicReceiveFileName() {
        return getComdicPreferenceNode().get("Comdic Receive Filename",
                mSiteConfiguration.getComdicReceiveFileName());
    }

    /**
     * The argument is stored under the receive key.
     */
    public void saveComdicReceiveFileName(String interruptFileName) {
        getComdicPreferenceNode().put("Comdic Receive Filename",
                interruptFileName, getComdicReceiveFileName());
    }

    /**
     * Voice2Dox stores an exchange folder and an int port.
     */
    private PreferenceNodeInterface getVoice2DoxPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("Voice2Dox");
    }

    public String getVoice2DoxExchangePath() {
        return getVoice2DoxPreferenceNode().get("Voice2Dox Exchange Folder",
                mSiteConfiguration.getVoice2DoxExchangeFolder());
    }

    public void saveVoice2DoxExchangePath(String exchangePath) {
        getVoice2DoxPreferenceNode().put("Voice2Dox Exchange Folder", exchangePath, getVoice2DoxExchangePath());
    }

    public int getVoice2DoxHostPort() {
        return getVoice2DoxPreferenceNode().getInt("Voice2Dox port", mSiteConfiguration.getVoice2DoxHostPort());
    }

    /**
     * Stored as an int through putInt, matching getInt in the getter.
     */
    public void saveVoice2DoxHostPort(int port) {
        getVoice2DoxPreferenceNode().putInt("Voice2Dox port", port, getVoice2DoxHostPort());
    }

    /**
     * The instance and static forms both use the "InteleDictation" child and default to false when
     * unset.
     */
    public boolean getSendToTranscriptionOnCommand() {
        return getSendToTranscriptionOnCommand(mDictationPreferencesRoot);
    }

    public static boolean getSendToTranscriptionOnCommand(PreferenceNodeInterface dictationPreferencesRoot) {
        return getInteleDictationPreferenceNode(dictationPreferencesRoot).getBoolean("Send to Transcriptionist on Command with SpeechMike", false);
    }

    public static void setSendToTranscriptionOnCommand(PreferenceNodeInterface dictationPreferencesRoot, boolean sendToTranscriptionOnCommand) {
        getInteleDictationPreferenceNode(dictationPreferencesRoot).putBoolean("Send to Transcriptionist on Command with SpeechMike", sendToTranscriptionOnCommand, getSendToTranscriptionOnCommand(dictationPreferencesRoot));
    }

    public boolean getAllowClickToRecord() {
        return getAllowClickToRecord(mDictationPreferencesRoot);
    }

    public static boolean getAllowClickToRecord(PreferenceNodeInterface dictationPreferencesRoot) {
        return getInteleDictationPreferenceNode(dictationPreferencesRoot).getBoolean("Allow click to Record on SpeechMike", false);
    }

    /**
     * The boolean argument is written under the click-to-record key.
     */
    public static void setAllowClickToRecordPreference(PreferenceNodeInterface dictationPreferencesRoot, boolean beepOnRecord) {
        getInteleDictationPreferenceNode(dictationPreferencesRoot).putBoolean("Allow click to Record on SpeechMike", beepOnRecord, getAllowClickToRecord(dictationPreferencesRoot));
    }

    public boolean getSendToTransciptionOnEol() {
        return getSendToTransciptionOnEol(mDictationPreferencesRoot);
    }

    public static boolean getSendToTransciptionOnEol(PreferenceNodeInterface dictationPreferencesRoot) {
        return getInteleDictationPreferenceNode(dictationPreferencesRoot).getBoolean("Send to Transcriptionist on EOL with SpeechMike", false);
    }

    public static void setSendToTranscriptionistOnEol(PreferenceNodeInterface dictationPreferencesRoot, boolean enableSendToTranscriptionOnEol) {
        getInteleDictationPreferenceNode(dictationPreferencesRoot).putBoolean("Send to Transcriptionist on EOL with SpeechMike", enableSendToTranscriptionOnEol, getSendToTransciptionOnEol(dictationPreferencesRoot));
    }

    public boolean getBeepBeforeRecording() {
        return getBeepBeforeRecording(mDictationPreferencesRoot);
    }

    public static boolean getBeepBeforeRecording(PreferenceNodeInterface dictationPreferencesRoot) {
        return getInteleDictationPreferenceNode(dictationPreferencesRoot).getBoolean("Inteledictation Beep Before Recording", false);
    }

    public static void setBeepBeforeRecording(PreferenceNodeInterface dictationPreferencesRoot, boolean beepBeforeRecording) {
        getInteleDictationPreferenceNode(dictationPreferencesRoot).putBoolean("Inteledictation Beep Before Recording", beepBeforeRecording, getBeepBeforeRecording(dictationPreferencesRoot));
    }

    /**
     * The one place that names the InteleDictation child; every static InteleDictation getter and
     * setter goes through it.
     */
    private static PreferenceNodeInterface getInteleDictationPreferenceNode(PreferenceNodeInterface dictationPreferencesRoot) {
        return dictationPreferencesRoot.preferenceNodeInterface("InteleDictation");
    }

    /**
     * The IDS and MedInformatix save methods pass the current host or port, which may be the site
     * default, as the third put argument.
     */
    public void saveIdsHostPort(int port) {
        getIdsPreferenceNode().putInt("Ids Port", port,
                getIdsHostPort());
    }

    public void saveIdsHostName(String hostName) {
        getIdsPreferenceNode().put("Ids Hostname", hostName,
                getIdsHostname());
    }

    public void saveMedInformatixHostPort(int port) {
        getMedInformatixPreferenceNode().putInt("MedInformatix Port", port,
                getMedInformatixHostPort());
    }

    public void saveMedInformatixHostName(String hostName) {
        getMedInformatixPreferenceNode().put("MedInformatix Hostname", hostName,
                getMedInformatixHostname());
    }

    /**
     * Returns the stored selection if the site allows it, otherwise the site default if allowed,
     * otherwise NO_DICTATION, and saves any fallback over the stored label. For example, with an
     * enabled list of only INTELEDICTATION, a stored label for another system and a site default
     * label that resolves to INTELEDICTATION, this returns INTELEDICTATION and stores its label.
     */
    public DictationSystemEnum getCurrentDictationSystem() {
        List<DictationSystemEnum> enabledDictationSystems = mSiteConfiguration.getEnabledDictationSystems();
        if (enabledDictationSystems.isEmpty()) {
            // no restriction configured: treat every dictation system as enabled
            enabledDictationSystems = Arrays.asList(DictationSystemEnum.values());
        }
        final String currentDictationSystemLabel = getCurrentDictationSystemLabelFromPreference();
        // The result of fromLabel is not null-checked here, while the static overload treats it as
        // possibly null. When the enabled list holds no null, a null result fails the contains
        // check below and takes the fallback path.
        DictationSystemEnum currentDictationSystemEnum = DictationSystemEnum.fromLabel(currentDictationSystemLabel);

        if (!enabledDictationSystems.contains(currentDictationSystemEnum)) {
            // The site default label is also the default of the stored preference. So with nothing
            // stored, a disabled site default leads straight to NO_DICTATION.
            final String siteDefaultLabel = mSiteConfiguration.getDictationSystem();
            final DictationSystemEnum siteDefaultEnum = DictationSystemEnum.fromLabel(siteDefaultLabel);
            if (enabledDictationSystems.contains(siteDefaultEnum)) {
                currentDictationSystemEnum = siteDefaultEnum;
                DebugUtilities.printTrace("The current preferences dictation system ["
                        + currentDictationSystemLabel
                        + "] is "
                        + "disabled. Falling back to site default : "
                        + currentDictationSystemEnum);
            } else {
                // NO_DICTATION is chosen without checking it against the enabled list.
                currentDictationSystemEnum = DictationSystemEnum.NO_DICTATION;
                DebugUtilities.printError("The site default dictation system ["
                        + siteDefaultLabel
                        + "] is disabled. There is a problem with site configuration. Falling back to "
                        + currentDictationSystemEnum.getLabel());
            }
            // Persists the fallback label over the stored selection; this happens only when the
            // stored selection was rejected.
            saveCurrentDictationSystemSelection(currentDictationSystemEnum);
        }
        return currentDictationSystemEnum;
    }

    /**
     * Reads the root's "Current Dictation System" label, defaulting to the site's dictation system
     * label.
     */
    private String getCurrentDictationSystemLabelFromPreference() {
        return mDictationPreferencesRoot.get("Current Dictation System", mSiteConfiguration.getDictationSystem());
    }


    /**
     * Static form for callers without a SiteConfiguration: it does no enabled-list check and no
     * save. It falls back to InteleDictation both when the key is absent and when the stored label
     * does not resolve.
     */
    public static DictationSystemEnum getCurrentDictationSystem(PreferenceNodeInterface dictationPreferencesRoot) {
        DictationSystemEnum systemEnum = DictationSystemEnum.fromLabel(dictationPreferencesRoot.get("Current Dictation System",
                "InteleDictation"));
        return systemEnum == null ? DictationSystemEnum.INTELEDICTATION : systemEnum;
    }

    private PreferenceNodeInterface getPowerScribePreferenceNode() {
        return getPowerScribePreferenceNode(mDictationPreferencesRoot);
    }

    /**
     * Static so the static synchronization-behavior accessors can reach the node from a bare root.
     */
    private static PreferenceNodeInterface getPowerScribePreferenceNode(PreferenceNodeInterface dictationPreferencesRoot) {
        return dictationPreferencesRoot.preferenceNodeInterface("PowerScribe");
    }

    private PreferenceNodeInterface getIdsPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("IDS");
    }

    private PreferenceNodeInterface getMedInformatixPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("MedInformatix");
    }

    public PreferenceNodeInterface getMultiMethodPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("MultiMethod");
    }

    public PreferenceNodeInterface getMultiMethodWithInteleDictationPreferenceNode() {
        return mDictationPreferencesRoot.preferenceNodeInterface("MultiMethodWithInteleDictation");
    }

    /**
     * The SpeechMike mapping sits in a grandchild node under "MultiMethod" because
     * getMultiModalSpeechMikeMapping treats every key of its node as an action name. Keys such as
     * "MMR click to record" therefore have to stay out of it.
     */
    private PreferenceNodeInterface getMultiMethodSpeechMikePreferenceNode() {
        return getMultiMethodPreferenceNode().preferenceNodeInterface("SpeechMikeMapping");
    }

    public String getWinscribeApplicationPath(){
         return getWinscribePreferenceNode().get("Winscribe Application Path",
                 mSiteConfiguration.getWinscribeApplicationPath());
     }

    /**
     * The URL is kept as a plain string, with the site's service URL as the default.
     */
    public String getWinscribeServiceUrl() {
        return getWinscribePreferenceNode().get("WinScribe Service URL",
                mSiteConfiguration.getWinscribeServiceUrl());
    }

     public void saveWinscribeApplicationPath(String applicationPath){
         getWinscribePreferenceNode().put("Winscribe Application Path", applicationPath, getWinscribeApplicationPath());
     }

    public void saveWinscribeServiceUrl(String serviceUrl) {
        getWinscribePreferenceNode().put("WinScribe Service URL", serviceUrl, getWinscribeServiceUrl());
    }

    /**
     * The node name comes from WorklistPreferenceUtils.WINSCRIBE_DICTATION_SYSTEM.
     */
    private PreferenceNodeInterface getWinscribePreferenceNode(){
        return mDictationPreferencesRoot.preferenceNodeInterface(
                WorklistPreferenceUtils.WINSCRIBE_DICTATION_SYSTEM);
    }

    /**
     * Bidirectional PowerScribe uses its own child, separate from the "PowerScribe" node that
     * holds the exchange folder and application path.
     */
    public PreferenceNodeInterface getBiDirectionalPowerScribePreferenceNode(){
        return mDictationPreferencesRoot.preferenceNodeInterface(WorklistPreferenceUtils.BI_DIRECTIONAL_POWERSCRIBE_DICTATION_SYSTEM);
    }
    public void setPowerscribeServiceUrl(String url){
        getBiDirectionalPowerScribePreferenceNode().put("BiDirectional PowerScribe URL",url,getPowerscribeServiceUrl());
    }
    public String getPowerscribeServiceUrl(){
        return getBiDirectionalPowerScribePreferenceNode().get("BiDirectional PowerScribe URL",mSiteConfiguration.getPowerscribeServiceUrl());
    }

    public void setAlwaysShowPowerScribe(boolean enabled){
        getBiDirectionalPowerScribePreferenceNode().putBoolean("BiDirectional PowerScribe Always Show", enabled, alwaysShowPowerScribe());
    }

    public void setPowerScribePromptToSave(boolean enabled){
        getBiDirectionalPowerScribePreferenceNode().putBoolean("BiDirectional PowerScribe Prompt to Save", enabled, powerScribePromptToSave());
    }

    /**
     * Defaults to true, while the prompt-to-save flag defaults to false.
     */
    public boolean alwaysShowPowerScribe(){
        return getBiDirectionalPowerScribePreferenceNode().getBoolean("BiDirectional PowerScribe Always Show", true);
    }

    public boolean powerScribePromptToSave(){
        return getBiDirectionalPowerScribePreferenceNode().getBoolean("BiDirectional PowerScribe Prompt to Save", false);
    }

    /**
     * This flag and the other two that follow come only from site configuration and have no
     * setter.
     */
    public boolean getPowerscribeClosePrtOnClose(){
        return mSiteConfiguration.getPowerscribeClosePrtOnClose();
    }

    public boolean getPowerscribeDeleteReportOnDiscard(){
        return mSiteConfiguration.getPowerscribeDeleteReportOnDiscard();
    }

    public boolean getPowerscribeShowClientOnLoad(){
        return mSiteConfiguration.getPowerscribeShowClientOnLoad();
    }

    /**
     * Exposes the root so callers can use the static accessors that take it.
     */
    public PreferenceNodeInterface getDictationSystemRoot(){
        return mDictationPreferencesRoot;
    }

    /**
     * Same layout as the bidirectional PowerScribe node: always-show defaults to true and
     * prompt-to-save to false.
     */
    public PreferenceNodeInterface getBiDirectionalRadWherePreferenceNode(){
        return mDictationPreferencesRoot.preferenceNodeInterface(WorklistPreferenceUtils.BI_DIRECTIONAL_RADWHERE_DICTATION_SYSTEM);
    }

    public void setAlwaysShowRadWhere(boolean enabled){
        getBiDirectionalRadWherePreferenceNode().putBoolean("BiDirectional RadWhere Always Show", enabled, alwaysShowRadWhere());
    }

    public void setRadWherePromptToSave(boolean enabled){
        getBiDirectionalRadWherePreferenceNode().putBoolean("BiDirectional RadWhere Prompt to Save", enabled, radWherePromptToSave());
    }

    public boolean alwaysShowRadWhere(){
        return getBiDirectionalRadWherePreferenceNode().getBoolean("BiDirectional RadWhere Always Show", true);
    }

    public boolean radWherePromptToSave(){
        return getBiDirectionalRadWherePreferenceNode().getBoolean("BiDirectional RadWhere Prompt to Save", false);
    }

    /**
     * Maps null to the unassigned literal and any button to its enum name, the text the reader
     * later passes to SpeechMikeButton.lookup.
     */
    private static String toSpeechMikeButtonLiteral(final SpeechMikeButton button) {
        if (button == null) {
            return UNASSIGNED_SPEECHMIKE_BUTTON;
        }
        return button.name();
    }

    /**
     * Read straight from site configuration, with no per-user override.
     */
    public String getPowerScribePostFixIdentifiers() {
        return mSiteConfiguration.getPowerScribePostFixIdentifiers();
    }

    public String getPowerScribe360PostFixIdentifiers() {
        return mSiteConfiguration.getPowerScribe360PostFixIdentifiers();
    }

}
