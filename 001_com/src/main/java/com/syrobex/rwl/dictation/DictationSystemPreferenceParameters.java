/*
 * Holds one dictation system's host, port, path, exchange-file and option settings as a mutable
 * bag of fields. The static parse method fills every field from a DictationSystemPreferences in a
 * single pass. Callers then overwrite single values through the setters and read them back through
 * the getters. The chosen system is fixed at construction and is the only final field. Nothing is
 * validated or normalized: each value is stored exactly as it was given.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;

import java.util.Map;

/**
 * The settings a dictation system is built with: a snapshot of the stored dictation preferences
 * for the chosen system, which the preference editors then overwrite with the values on screen
 * before the factory reads them.
 */
public class DictationSystemPreferenceParameters {
    /**
     * The system this snapshot is for. The constructor sets it once, and parse reads it to choose
     * which post-fix identifier preference to load.
     */
    private final DictationSystemEnum mDictationSystem;

    /**
     * Each setting is stored with no null or range check, so a null host name or a port of 0 or
     * less passes straight through to whoever reads it. Ports are ints, so a snapshot that was
     * never parsed or set reports 0 rather than null.
     */
    private String mIdsHostname;
    private int mIdsHostPort;
    private String mMedInformatixHostname;
    private int mMedInformatixHostPort;
    private String mPowerScribeApplicationPath;
    private String mPowerScribeExchangeFolder;
    private String mPowerScribeSynchronizationBehavior;
    /**
     * The URL is kept as a plain String and is not parsed here, so a malformed value is only found
     * by whatever later uses it.
     */
    private String mPowerscribeServiceUrl;
    /**
     * Filled only by parse, where its source depends on the chosen system. It has a getter but no
     * setter, so it keeps the parsed value for the object's lifetime.
     */
    private String mPowerscribePostFixIdentifiers;
    /**
     * These three flags have only is-getters and no setters, so after parsing they keep the stored
     * preference values.
     */
    private boolean mPowerScribeClosePrtOnClose;
    private boolean mPowerScribeDeleteReportOnDiscard;
    private boolean mPowerScribeShowClientOnLoad;
    private String mDolbeyApplicationPath;
    private String mDolbeyExchangeFolder;
    private String mDolbeyPostFixIdentifiers;
    private String mRManApplicationPath;
    private String mRManExchangeFolder;
    private String mWinscribeApplicationPath;
    private String mWinscribeServiceUrl;
    private String mVoice2DoxExchangeFolder;
    private int mVoice2DoxHostPort;
    private String mCrescendoExchangeFolder;
    private String mCrescendoSendFileName;
    private String mCrescendoReceiveFileName;
    private String mCrescendoInterruptFileName;
    private String mComdicExchangeFolder;
    private String mComdicSendFileName;
    private String mComdicReceiveFileName;
    private String mComdicContextChangeFileName;
    private boolean mMultiModalBeepBeforeRecording;
    private boolean mMultiModalBeepOnRecognizedVoiceCommands;
    private boolean mMultiModalAllowClickToRecord;
    /**
     * Raw Map, stored and returned as the same reference it was given. It may be null; the
     * launch-parameter builder in this document turns null into an empty map.
     */
    private Map mMultiMethodSpeechMikeMapping;
    private boolean mMultiMethodWithInteleDictationBeepBeforeRecording;
    private boolean mMultiMethodWithInteleDictationAllowClickToRecord;

    /**
     * Every field except the system keeps its Java default until parse or a setter fills it. A
     * caller that skips parse therefore sees null strings, zero ports and false flags.
     */
    public DictationSystemPreferenceParameters(DictationSystemEnum dictationSystem) {
        mDictationSystem = dictationSystem;
    }

    /**
     * Reads every per-system setting from the stored preferences (with their site defaults) for
     * building the given dictation system.
     */
    public static DictationSystemPreferenceParameters parseDictationSystemPreferences(
            DictationSystemEnum dictationSystem, DictationSystemPreferences preferences) {
        // Built through the constructor first, so the system enum is set before the per-system
        // choice below depends on it.
        DictationSystemPreferenceParameters parameters = new DictationSystemPreferenceParameters(dictationSystem);
        parameters.mIdsHostname = preferences.getIdsHostname();
        parameters.mIdsHostPort = preferences.getIdsHostPort();
        parameters.mMedInformatixHostname = preferences.getMedInformatixHostname();
        parameters.mMedInformatixHostPort = preferences.getMedInformatixHostPort();
        parameters.mPowerScribeApplicationPath = preferences.getPowerScribeAppPath();
        parameters.mPowerScribeExchangeFolder = preferences.getPowerScribeExchangePath();
        parameters.mPowerScribeSynchronizationBehavior = preferences.getPowerScribeSynchronizationBehavior();
        parameters.mPowerscribeServiceUrl = preferences.getPowerscribeServiceUrl();
        // This is the only setting whose source depends on the chosen system. For the enum
        // constant compared here, the 360-specific preference is read; for any other constant, the
        // general one is read. For example, parsing with that constant stores the result of
        // getPowerScribe360PostFixIdentifiers.
        parameters.mPowerscribePostFixIdentifiers = dictationSystem == DictationSystemEnum.POWERSCRIBE360
                ? preferences.getPowerScribe360PostFixIdentifiers() : preferences.getPowerScribePostFixIdentifiers();
        // The preference getters here have different prefixes from this class's is-getters, but
        // the values are copied across one to one.
        parameters.mPowerScribeClosePrtOnClose = preferences.getPowerscribeClosePrtOnClose();
        parameters.mPowerScribeDeleteReportOnDiscard = preferences.getPowerscribeDeleteReportOnDiscard();
        parameters.mPowerScribeShowClientOnLoad = preferences.getPowerscribeShowClientOnLoad();
        parameters.mDolbeyApplicationPath = preferences.getDolbeyApplicationPath();
        parameters.mDolbeyExchangeFolder = preferences.getDolbeyExchangePath();
        parameters.mDolbeyPostFixIdentifiers = preferences.getDolbeyPostFixIdentifiers();
        parameters.mRManApplicationPath = preferences.getRManApplicationPath();
        parameters.mRManExchangeFolder = preferences.getRManExchangePath();
        parameters.mWinscribeApplicationPath = preferences.getWinscribeApplicationPath();
        parameters.mWinscribeServiceUrl = preferences.getWinscribeServiceUrl();
        parameters.mVoice2DoxExchangeFolder = preferences.getVoice2DoxExchangePath();
        parameters.mVoice2DoxHostPort = preferences.getVoice2DoxHostPort();
        parameters.mCrescendoExchangeFolder = preferences.getCrescendoExchangeFolder();
        parameters.mCrescendoSendFileName = preferences.getCrescendoSendFileName();
        parameters.mCrescendoReceiveFileName = preferences.getCrescendoReceiveFileName();
        parameters.mCrescendoInterruptFileName = preferences.getCrescendoInterruptFileName();
        parameters.mComdicExchangeFolder = preferences.getComdicExchangeFolder();
        parameters.mComdicSendFileName = preferences.getComdicSendFileName();
        parameters.mComdicReceiveFileName = preferences.getComdicReceiveFileName();
        parameters.mComdicContextChangeFileName = preferences.getComdicContextChangeFileName();
        // These three values only matter to the launch-parameter builder, where each true flag
        // adds one optional argument.
        parameters.mMultiModalBeepBeforeRecording = preferences.getMultiModalBeepBeforeRecording();
        parameters.mMultiModalBeepOnRecognizedVoiceCommands = preferences.getMultiModalBeepOnRecognizedVoiceCommands();
        parameters.mMultiModalAllowClickToRecord = preferences.getMultiModalAllowClickToRecord();
        // The reference returned by the preferences is stored as it is; this class makes no copy
        // of the map.
        parameters.mMultiMethodSpeechMikeMapping = preferences.getMultiModalSpeechMikeMapping();
        parameters.mMultiMethodWithInteleDictationBeepBeforeRecording = preferences.getMultiMethodWithInteleDictationBeepBeforeRecording();
        parameters.mMultiMethodWithInteleDictationAllowClickToRecord = preferences.getMultiMethodWithInteleDictationAllowClickToRecord();
        // Setter calls after this point replace fields of this snapshot only. The preferences
        // object is not read again.
        return parameters;
    }

    /**
     * The system is fixed for the object's lifetime because there is no setter for it.
     */
    public DictationSystemEnum getDictationSystem() { return mDictationSystem; }

    /**
     * The accessors below are plain field reads and writes, and the setters accept any value.
     * Whatever a setter last stored is what a later getter returns.
     */
    public String getIdsHostname() { return mIdsHostname; }
    public void setIdsHostname(String hostname) { mIdsHostname = hostname; }
    public int getIdsHostPort() { return mIdsHostPort; }
    public void setIdsHostPort(int port) { mIdsHostPort = port; }

    public String getMedInformatixHostname() { return mMedInformatixHostname; }
    public void setMedInformatixHostname(String hostname) { mMedInformatixHostname = hostname; }
    public int getMedInformatixHostPort() { return mMedInformatixHostPort; }
    public void setMedInformatixHostPort(int port) { mMedInformatixHostPort = port; }

    public String getPowerScribeApplicationPath() { return mPowerScribeApplicationPath; }
    public void setPowerScribeApplicationPath(String path) { mPowerScribeApplicationPath = path; }
    public String getPowerScribeExchangeFolder() { return mPowerScribeExchangeFolder; }
    public void setPowerScribeExchangeFolder(String folder) { mPowerScribeExchangeFolder = folder; }
    public String getPowerScribeSynchronizationBehavior() { return mPowerScribeSynchronizationBehavior; }
    public void setPowerScribeSynchronizationBehavior(String behavior) { mPowerScribeSynchronizationBehavior = behavior; }
    public String getPowerscribeServiceUrl() { return mPowerscribeServiceUrl; }
    public void setPowerscribeServiceUrl(String url) { mPowerscribeServiceUrl = url; }
    /**
     * The value chosen per system in parse; see the ternary there.
     */
    public String getPowerscribePostFixIdentifiers() { return mPowerscribePostFixIdentifiers; }
    public boolean isPowerScribeClosePrtOnClose() { return mPowerScribeClosePrtOnClose; }
    public boolean isPowerScribeDeleteReportOnDiscard() { return mPowerScribeDeleteReportOnDiscard; }
    public boolean isPowerScribeShowClientOnLoad() { return mPowerScribeShowClientOnLoad; }

    public String getDolbeyApplicationPath() { return mDolbeyApplicationPath; }
    public void setDolbeyApplicationPath(String path) { mDolbeyApplicationPath = path; }
    public String getDolbeyExchangeFolder() { return mDolbeyExchangeFolder; }
    public void setDolbeyExchangeFolder(String folder) { mDolbeyExchangeFolder = folder; }
    public String getDolbeyPostFixIdentifiers() { return mDolbeyPostFixIdentifiers; }
    public void setDolbeyPostFixIdentifiers(String identifiers) { mDolbeyPostFixIdentifiers = identifiers; }

    public String getRManApplicationPath() { return mRManApplicationPath; }
    public void setRManApplicationPath(String path) { mRManApplicationPath = path; }
    /**
     * Returns the exchange folder that parse or setRManExchangeFolder last stored.
     */
    public String getmRManExchangeFolder() { return mRManExchangeFolder; }
    public void setRManExchangeFolder(String folder) { mRManExchangeFolder = folder; }

    public String getWinscribeApplicationPath() { return mWinscribeApplicationPath; }
    public void setWinscribeApplicationPath(String path) { mWinscribeApplicationPath = path; }
    public String getWinscribeServiceUrl() { return mWinscribeServiceUrl; }
    public void setWinscribeServiceUrl(String url) { mWinscribeServiceUrl = url; }

    /**
     * Returns the folder that parse or setVoice2DoxExchangeFolder last stored.
     */
    public String getVoice2VoxExchangeFolder() { return mVoice2DoxExchangeFolder; }
    public void setVoice2DoxExchangeFolder(String folder) { mVoice2DoxExchangeFolder = folder; }
    public int getVoice2DoxHostPort() { return mVoice2DoxHostPort; }
    public void setVoice2DoxHostPort(int port) { mVoice2DoxHostPort = port; }

    public String getCrescendoExchangeFolder() { return mCrescendoExchangeFolder; }
    public void setCrescendoExchangeFolder(String folder) { mCrescendoExchangeFolder = folder; }
    public String getCrescendoSendFileName() { return mCrescendoSendFileName; }
    public void setCrescendoSendFileName(String name) { mCrescendoSendFileName = name; }
    public String getCrescendoReceiveFileName() { return mCrescendoReceiveFileName; }
    public void setCrescendoReceiveFileName(String name) { mCrescendoReceiveFileName = name; }
    public String getCrescendoInterruptFileName() { return mCrescendoInterruptFileName; }
    public void setCrescendoInterruptFileName(String name) { mCrescendoInterruptFileName = name; }

    public String getComdicExchangeFolder() { return mComdicExchangeFolder; }
    public void setComdicExchangeFolder(String folder) { mComdicExchangeFolder = folder; }
    public String getComdicSendFileName() { return mComdicSendFileName; }
    public void setComdicSendFileName(String name) { mComdicSendFileName = name; }
    public String getComdicReceiveFileName() { return mComdicReceiveFileName; }
    public void setComdicReceiveFileName(String name) { mComdicReceiveFileName = name; }
    public String getComdicContextChangeFileName() { return mComdicContextChangeFileName; }
    public void setComdicContextChangeFileName(String name) { mComdicContextChangeFileName = name; }

    /**
     * Read by the launch-parameter builder; true adds its optional beep argument.
     */
    public boolean getMultiModalBeepBeforeRecording() { return mMultiModalBeepBeforeRecording; }
    public void setMultiModalBeepBeforeRecording(boolean beep) { mMultiModalBeepBeforeRecording = beep; }
    public boolean getMultiModalBeepOnRecognizedVoiceCommands() { return mMultiModalBeepOnRecognizedVoiceCommands; }
    public void setMultiModalBeepOnRecognizedVoiceCommands(boolean beep) { mMultiModalBeepOnRecognizedVoiceCommands = beep; }
    public boolean getMultiModalAllowClickToRecord() { return mMultiModalAllowClickToRecord; }
    public void setMultiModalAllowClickToRecord(boolean allow) { mMultiModalAllowClickToRecord = allow; }
    /**
     * Returns the stored reference, which is null when the preferences supplied none or when the
     * setter was given null.
     */
    public Map getMultiMethodSpeechMikeMapping() { return mMultiMethodSpeechMikeMapping; }
    public void setMultiMethodSpeechMikeMapping(Map mapping) { mMultiMethodSpeechMikeMapping = mapping; }

    public boolean getMultiMethodWithInteleDictationBeepBeforeRecording() { return mMultiMethodWithInteleDictationBeepBeforeRecording; }
    public void setMultiMethodWithInteleDictationBeepBeforeRecording(boolean beep) { mMultiMethodWithInteleDictationBeepBeforeRecording = beep; }
    public boolean getMultiMethodWithInteleDictationAllowClickToRecord() { return mMultiMethodWithInteleDictationAllowClickToRecord; }
    public void setMultiMethodWithInteleDictationAllowClickToRecord(boolean allow) { mMultiMethodWithInteleDictationAllowClickToRecord = allow; }
}
