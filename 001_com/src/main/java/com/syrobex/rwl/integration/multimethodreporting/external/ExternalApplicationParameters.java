/*
 * Turns the command-line arguments of the external reporting application into a parameter object
 * and checks them. parseParameters builds an instance through the private constructor and fills
 * its fields in one pass over the arguments. Callers must then call validateParameters, which
 * throws IllegalStateException naming the first missing or conflicting option. The SpeechMike
 * button mapping is kept as raw text and is only parsed into a button-to-action map when
 * getSpeechMikeMapping is called. generateSpeechMikeMapping builds the same comma-separated text
 * from a map and writes the _NO_MAPPING_ sentinel when there is nothing to map.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.SpeechMikeButton;
import com.mmodal.cds.capture.IDeviceListener.Buttons;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalApplicationParameters {
    /**
     * Sentinel for "no mapping": generateSpeechMikeMapping writes it and getSpeechMikeMapping
     * reads it back as an empty map; it contains no '=', so it cannot be mistaken for a
     * button=action entry.
     */
    private static final String NO_MAPPING = "_NO_MAPPING_";
    /**
     * parseArguments matches these option names exactly, with case-sensitive String.equals. Value
     * options take their value from the next argument; the rest are switches that set a flag to
     * true just by being present.
     */
    public static final String PACS_USERNAME_ARGUMENT = "-pacsUsername";
    public static final String PORT_ARGUMENT = "-port";
    public static final String PACS_IDENTIFIER = "-pacsIdentifier";
    public static final String MULTI_MODAL_SERVICE_URL = "-multiModalServiceUrl";
    public static final String LOG_FOLDER_ARGUMENT = "-logFolder";
    public static final String CHECK_MODE_PARAMETER = "-checkMode";
    public static final String DEBUG_LEVEL = "-debugLevel";
    public static final String BEEP_BEFORE_RECORDING = "-beepBeforeRecording";
    public static final String BEEP_ON_RECOGNIZED_VOICE_COMMANDS = "-beepOnRecognizedVoiceCommand";
    public static final String SPEECHMIKE_AllOW_CLICK_TO_RECORD = "-allowClickToRecord";
    public static final String MULTI_MODAL_DEPARTMENT = "-multiModalDepartment";
    public static final String MULTI_MODAL_DOMAIN = "-multiModalDomain";
    public static final String MULTI_MODAL_USER = "-multiModalUser";
    public static final String MULTI_MODAL_PASSWORD = "-multiModalPassword";
    public static final String SPEECHMIKE_BUTTON_MAPPING = "-speechMikeButtonMapping";
    public static final String MINIMUM_GAIN_LEVEL = "-minimumGainLevel";
    public static final String ENABLE_LONG_TERM_PARKING = "-enableLongTermParking";
    public static final String M_MODAL_DICTATION_SYSTEM_ENABLED = "-mModalDictationSystem";
    public static final String INTELEDICTATION_SYSTEM_ENABLED = "-inteleDictationSystem";
    public static final String USER_CAN_SEND_TO_TRANSCRIPTIONIST = "-userCanSendToTranscriptionist";
    public static final String DICTATION_WITH_REPORT_TEXT_SUPPORTED = "-dictationWithReportTextSupported";

    /**
     * An option that is absent leaves its field at the Java default (false, 0 or null).
     * validateParameters relies on these defaults: port 0, and a null gain level or log folder,
     * all mean "not given".
     */
    private boolean mCheckPrerequisiteMode;
    private File mLogFolder;
    private int mPort;
    private String mMinimumGainLevel;
    private String mMultiModalServiceUrl;
    private String mPacsIdentifier;
    private String mPacsUsername;
    private String mDebugLevel;
    private boolean mBeepBeforeRecording;
    private boolean mAllowClickToRecord;
    private boolean mBeepOnRecognizedVoiceCommands;
    private boolean mUserCanSendToTranscriptionist;
    private String mMultiModalDepartment;
    private String mMultiModalDomain;
    private String mMultiModalUser;
    private String mMultiModalPassword;
    private String mSpeechMikeButtonMapping;
    private boolean mIsLongTermParkingEnabled = false; // Default to false
    private boolean mMModalDictationSystem;
    private boolean mInteleDictationSystem;
    private boolean mDictationWithReportTextSupported;

    /**
     * Private so that instances are only created through parseParameters.
     */
    private ExternalApplicationParameters() {
    }

    /**
     * Does not validate: an absent option just keeps its default, so validateParameters must be
     * called separately. Malformed input, such as a non-numeric port, fails here as a runtime
     * exception from parseArguments.
     */
    public static ExternalApplicationParameters parseParameters(final String[] args) {
        ExternalApplicationParameters params = new ExternalApplicationParameters();
        params.parseArguments(args);
        return params;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: port, gain level, log folder, and
     * then, only once the folder exists as a directory, PACS identifier, debug level, PACS user
     * name, the M*Modal options, and finally that exactly one dictation system is enabled.
     * Example: with both dictation switches given but no M*Modal URL, the URL error is reported
     * rather than the conflict, because checkMModalArguments runs first.
     */
    public void validateParameters() {
        // Port 0 is the int default, so it counts as "not given" even when -port 0 is passed
        // explicitly.
        if (getPort() == 0) {
            throw new IllegalStateException(
                    "No port has been defined, launch with option " + PORT_ARGUMENT + " #####");
        }

        if (getMinimumGainLevel() == null) {
            throw new IllegalStateException("No minimum gain level has been defined, launch with option "
                    + MINIMUM_GAIN_LEVEL + " #.#");
        }

        if (getLogFolder() == null) {
            throw new IllegalStateException(
                    "No logFolder has been provided, launch with option " + LOG_FOLDER_ARGUMENT + " c:\\path");
        }

        // A path that is missing, or that names a regular file, goes to the else branch and is
        // reported with its absolute path.
        if (getLogFolder().exists() && getLogFolder().isDirectory()) {

            if (StringCheck.isStringBlank(getPacsIdentifier())) {
                throw new IllegalStateException(
                        "No pacs identifier has been provided, launch with option " + PACS_IDENTIFIER
                        + " a_PACS_ID");
            }

            if (StringCheck.isStringBlank(getDebugLevel())) {
                throw new IllegalStateException("No debug level has been provided, launch with option " + DEBUG_LEVEL
                        + "someDebugLevel|someOtherDebugLevel|...");
            }

            if (StringCheck.isStringBlank(getPacsUsername())) {
                throw new IllegalStateException("No username has been provided, launch with option "
                        + PACS_USERNAME_ARGUMENT + " a_pacs_username");
            }

            if (mMModalDictationSystem) {
                checkMModalArguments();

            }
            if (mMModalDictationSystem && mInteleDictationSystem) {
                throw new IllegalStateException("InteleDictation and M*Modal can't be enabled at the same time.");
            }

            // Together with the previous check, this leaves exactly one of the two dictation
            // systems enabled after validation.
            if (!mMModalDictationSystem && !mInteleDictationSystem) {
                throw new IllegalStateException("No dictation system enabled.");
            }

        } else {
            throw new IllegalStateException(
                    "logFolder does not exist or not a folder: " + getLogFolder().getAbsolutePath());
        }
    }

    /**
     * Only reached when M*Modal is enabled. The M*Modal user is not checked here because
     * parseArguments already defaulted it to the PACS user name, and validateParameters requires
     * that name to be non-blank.
     */
    private void checkMModalArguments() {
        // validUrl only checks that java.net.URL accepts the syntax and protocol; no connection is
        // made, so an unreachable host still passes.
        if (StringCheck.isStringBlank(getMultiModalServiceUrl()) || !validUrl(getMultiModalServiceUrl())) {
            throw new IllegalStateException("No M*Modal service URL provided, launch with option "
                    + MULTI_MODAL_SERVICE_URL + " http://hostname[:port]/");
        }

        if (StringCheck.isStringBlank(getMModalDepartment())) {
            throw new IllegalStateException("No department has been provided, launch with option "
                    + MULTI_MODAL_DEPARTMENT + "1.2.3.4/9~Department");
        }

        if (StringCheck.isStringBlank(getMModalDomain())) {
            throw new IllegalStateException(
                    "No domain level has been provided, launch with option " + MULTI_MODAL_DOMAIN + "SampleDomain");
        }

        if (StringCheck.isStringBlank(getMModalPassword())) {
            throw new IllegalStateException("No multi modal password level has been provided, launch with option "
                    + MULTI_MODAL_PASSWORD + "sessionId");
        }
    }

    /**
     * Makes one left-to-right pass. Value options move argumentIndex past their value so the value
     * is not read again as an option; switches consume only themselves; unrecognized arguments are
     * skipped without error; a repeated option overwrites the earlier value. A value option given
     * as the last argument throws ArrayIndexOutOfBoundsException, and -port followed by a
     * non-integer throws NumberFormatException.
     */
    private void parseArguments(final String[] args) {
        if (args.length > 0) {
            for (int argumentIndex = 0; argumentIndex < args.length; argumentIndex++) {
                final String argument = args[argumentIndex];

                if (argument.equals(CHECK_MODE_PARAMETER)) {
                    argumentIndex++;
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other value, such as "yes", gives false.
                    mCheckPrerequisiteMode = Boolean.parseBoolean(args[argumentIndex]);
                } else if (argument.equals(PORT_ARGUMENT)) {
                    argumentIndex++;
                    mPort = Integer.parseInt(args[argumentIndex]);
                } else if (argument.equals(MINIMUM_GAIN_LEVEL)) {
                    argumentIndex++;
                    mMinimumGainLevel = args[argumentIndex];
                } else if (argument.equals(MULTI_MODAL_SERVICE_URL)) {
                    argumentIndex++;
                    mMultiModalServiceUrl = args[argumentIndex];
                } else if (argument.equals(PACS_USERNAME_ARGUMENT)) {
                    argumentIndex++;
                    mPacsUsername = args[argumentIndex];
                } else if (argument.equals(LOG_FOLDER_ARGUMENT)) {
                    // Uses the same consume-the-next-value step as the other value options,
                    // written as a pre-increment. Whether the folder exists is not checked until
                    // validateParameters.
                    mLogFolder = new File(args[++argumentIndex]);
                } else if (argument.equals(PACS_IDENTIFIER)) {
                    argumentIndex++;
                    mPacsIdentifier = args[argumentIndex];
                } else if (argument.equals(DEBUG_LEVEL)) {
                    argumentIndex++;
                    mDebugLevel = args[argumentIndex];
                } else if (argument.equals(BEEP_BEFORE_RECORDING)) {
                    mBeepBeforeRecording = true;
                } else if (argument.equals(BEEP_ON_RECOGNIZED_VOICE_COMMANDS)) {
                    mBeepOnRecognizedVoiceCommands = true;
                } else if (argument.equals(SPEECHMIKE_AllOW_CLICK_TO_RECORD)) {
                    mAllowClickToRecord = true;
                } else if (argument.equals(M_MODAL_DICTATION_SYSTEM_ENABLED)) {
                    mMModalDictationSystem = true;
                } else if (argument.equals(INTELEDICTATION_SYSTEM_ENABLED)) {
                    mInteleDictationSystem = true;
                } else if (argument.equals(MULTI_MODAL_DEPARTMENT)) {
                    argumentIndex++;
                    mMultiModalDepartment = args[argumentIndex];
                } else if (argument.equals(MULTI_MODAL_DOMAIN)) {
                    argumentIndex++;
                    mMultiModalDomain = args[argumentIndex];
                } else if (argument.equals(MULTI_MODAL_USER)) {
                    argumentIndex++;
                    mMultiModalUser = args[argumentIndex];
                } else if (argument.equals(MULTI_MODAL_PASSWORD)) {
                    argumentIndex++;
                    mMultiModalPassword = args[argumentIndex];
                } else if (argument.equals(SPEECHMIKE_BUTTON_MAPPING)) {
                    argumentIndex++;
                    mSpeechMikeButtonMapping = args[argumentIndex];
                } else if (argument.equals(ENABLE_LONG_TERM_PARKING)) {
                    mIsLongTermParkingEnabled = true;
                } else if (argument.equals(DICTATION_WITH_REPORT_TEXT_SUPPORTED)) {
                    mDictationWithReportTextSupported = true;
                } else if (argument.equals(USER_CAN_SEND_TO_TRANSCRIPTIONIST)) {
                    mUserCanSendToTranscriptionist = true;
                }
            }

            // If the M*Modal user is not specified, it defaults to the PACS user name.
            if (StringCheck.isStringBlank(mMultiModalUser)) {
                // Runs after the loop, so the default picks up the PACS user name whatever the
                // order of the two options. With an empty argument array neither is set, and the
                // M*Modal user stays null.
                mMultiModalUser = mPacsUsername;
            }
        }
    }

    public File getLogFolder() {
        return mLogFolder;
    }

    public String getMultiModalServiceUrl() {
        return mMultiModalServiceUrl;
    }

    public String getPacsIdentifier() {
        return mPacsIdentifier;
    }

    public String getMModalDepartment() {
        return mMultiModalDepartment;
    }

    public String getMModalDomain() {
        return mMultiModalDomain;
    }

    public String getMModalUser() {
        return mMultiModalUser;
    }

    public String getMModalPassword() {
        return mMultiModalPassword;
    }

    public String getPacsUsername() {
        return mPacsUsername;
    }

    public int getPort() {
        return mPort;
    }

    public String getMinimumGainLevel() {
        return mMinimumGainLevel;
    }

    public boolean isCheckPrerequisiteMode() {
        return mCheckPrerequisiteMode;
    }

    public String getDebugLevel() {
        return mDebugLevel;
    }

    public boolean beepBeforeRecording() {
        return mBeepBeforeRecording;
    }

    public boolean allowClickToRecord() {
        return mAllowClickToRecord;
    }

    public boolean beepOnRecognizedVoiceCommands() {
        return mBeepOnRecognizedVoiceCommands;
    }

    /**
     * Parses the stored text on every call, so each call returns a fresh map or the empty map. An
     * invalid mapping therefore throws IllegalStateException here, not during parseArguments or
     * validateParameters.
     */
    public Map getSpeechMikeMapping() {
        return getSpeechMikeMapping(mSpeechMikeButtonMapping);
    }

    public boolean isLongTermParkingEnabled() {
        return mIsLongTermParkingEnabled;
    }

    public boolean isMModalDictationSystem() {
        return mMModalDictationSystem;
    }

    public boolean isInteleDictationSystem() {
        return mInteleDictationSystem;
    }

    public boolean isDictationWithReportTextSupported() {
        return mDictationWithReportTextSupported;
    }

    public boolean userCanSendToTranscriptionist() {
        return mUserCanSendToTranscriptionist;
    }

    /**
     * Parses text of the form button=action,button=action into a map from IDeviceListener.Buttons
     * to MultiMethodAction. null or the _NO_MAPPING_ sentinel gives Collections.emptyMap(), which
     * is immutable. Blank entries between commas are skipped; for example, "X=Y,," yields one
     * entry if X and Y resolve, and any name that does not resolve throws. If the same button
     * appears twice, the later entry replaces the earlier one.
     */
    static Map getSpeechMikeMapping(final String speechMikeMapping) {
        if (speechMikeMapping != null && !speechMikeMapping.equals(NO_MAPPING)) {
            Map mapping = new HashMap();
            for (String buttonAction : StringSplit.split(speechMikeMapping, ",")) {
                if (StringCheck.isStringBlank(buttonAction)) {
                    continue;
                }
                List buttonsAndActions = StringSplit.split(buttonAction, "=");
                // An entry without '=' splits into fewer than two parts and is rejected. Anything
                // after a second '=' is ignored, because only the first two parts are read.
                if (buttonsAndActions.size() < 2) {
                    throw new IllegalStateException("Received an invalid mapping: " + buttonAction);
                }
                String buttonName = (String) buttonsAndActions.get(0);
                String actionName = (String) buttonsAndActions.get(1);
                if (StringCheck.isStringBlank(buttonName)) {
                    throw new IllegalStateException("Received an invalid button: " + buttonName + " from: "
                            + buttonAction);
                }
                if (StringCheck.isStringBlank(actionName)) {
                    throw new IllegalStateException("Received an invalid action: " + actionName + " from: "
                            + buttonAction);
                }
                // The action name is resolved through MultiMethodAction.lookup, while the button
                // name must match an enum constant name exactly, through valueOfButtons.
                MultiMethodAction action = MultiMethodAction.lookup(actionName);
                if (action == null) {
                    throw new IllegalStateException("Could not find MultiMethodAction associated with: " + actionName);
                }
                Buttons speechMikeButton = valueOfButtons(buttonName);
                if (speechMikeButton == null) {
                    throw new IllegalStateException("Could not find IDeviceListener.Buttons named: " + buttonName);
                }
                mapping.put(speechMikeButton, action);
            }
            return mapping;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Works in the other direction. The map is keyed by MultiMethodAction with SpeechMikeButton
     * values, and pairs are written as button=action in MultiMethodAction declaration order, so
     * the same map always gives the same text. An empty map, or one in which no MultiMethodAction
     * key holds a button, gives the _NO_MAPPING_ sentinel.
     */
    public static String generateSpeechMikeMapping(final Map buttonsToActions) {
        if (buttonsToActions.isEmpty()) {
            return NO_MAPPING;
        }
        List mapping = new ArrayList();
        MultiMethodAction[] allActions = MultiMethodAction.values();
        for (MultiMethodAction action : allActions) {
            SpeechMikeButton speechMikeButton = (SpeechMikeButton) buttonsToActions.get(action);
            if (speechMikeButton != null) {
                mapping.add(speechMikeButton.name() + "=" + action.name());
            }
        }
        if (mapping.isEmpty()) {
            return NO_MAPPING;
        } else {
            return StringJoin.listJoin(mapping, ",");
        }
    }

    /**
     * Enum.valueOf needs the exact constant name, letter case included. Returning null for an
     * unknown name lets the caller build its own error message.
     */
    static Buttons valueOfButtons(final String buttonName) {
        try {
            return Buttons.valueOf(buttonName);
        } catch (IllegalArgumentException e) {
            // If valueOf cannot find the button, it throws an exception, but we'd rather deal with null.
            return null;
        }
    }

    /**
     * Returns false only on MalformedURLException; the URL it constructs is discarded.
     */
    private static boolean validUrl(final String url) {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        return true;
    }
}
