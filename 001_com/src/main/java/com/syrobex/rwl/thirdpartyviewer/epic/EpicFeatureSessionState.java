/*
 * Works out, for each organization code, which named configuration of the feature applies, and
 * from that the event type and the output directory. Two site-configuration maps are read once, in
 * the constructor. The policy map goes from organization code to config name, and the config map
 * goes from config name to a string map holding eventType and eventFilePath. A missing policy
 * falls back to the default config name, and a missing or unknown event type falls back to STUDY.
 * Output paths can be overridden per config name in the feature's preference node, which the
 * preference pane writes through saveConfigPath.
 */
package com.syrobex.rwl.thirdpartyviewer.epic;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.util.SiteConfiguration;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EpicFeatureSessionState
    extends InteleWorklistFeatureSessionState
{

    /**
     * Each constant pairs the description matched from the eventType setting with the event names
     * written into the open and close event files.
     */
    public enum EventType
    {
        STUDY("StudyOpenClose", "StudyOpen", "StudyClose"),
        PATIENT("PatientOpenClose", "PatientOpen", "PatientClose");

        private EventType(final String description, final String openEventName, final String closeEventName)
        {
            mEventDescription = description;
            mOpenEventName = openEventName;
            mCloseEventName = closeEventName;
        }

        /**
         * Matching ignores case, so "patientopenclose" gives PATIENT, while null, blank or
         * unmatched input gives absent.
         */
        public static Optional<EventType> fromDescription(final String type)
        {
            if (StringUtils.isNotBlank(type))
            {
                for (final EventType eventType : values())
                {
                    if (type.equalsIgnoreCase(eventType.mEventDescription))
                    {
                        return Optional.of(eventType);
                    }
                }
            }

            return Optional.absent();
        }

        public String getOpenEventName()
        {
            return mOpenEventName;
        }

        public String getCloseEventName()
        {
            return mCloseEventName;
        }

        private String mEventDescription;
        private final String mOpenEventName;
        private final String mCloseEventName;
    }

    // Suffix of the config name used when no policy matches the organization code.
    private static final String DEFAULT = "default";
    private static final String OUTPUT_FILE_PATH_KEY = "eventFilePath";
    private static final String EVENT_TYPE_KEY = "eventType";
    public static final String OUTPUT_FILE_PREFIX = "epic";
    public static final String OUTPUT_FILE_SUFFIX = ".xml";

    public EpicFeatureSessionState(final SiteConfiguration siteConfiguration,
            final PreferenceNodeInterface featureRoot)
    {
        mSiteConfiguration = siteConfiguration;
        mFeatureRoot = featureRoot;
        mConfigForFeature = siteConfiguration.get3rdPartyConfigForFeature(EpicWorklistFeature.FEATURE_NAME);
        mPolicyForFeature = siteConfiguration.get3rdPartyIntegrationPolicyForFeature(EpicWorklistFeature.FEATURE_NAME);
    }

    /**
     * Falls back to STUDY both when the resolved config name has no entry and when its eventType
     * is missing or unmatched, logging an error each time, so callers always get a non-null type.
     */
    public EventType getEventType(final String organizationCode)
    {
        final String configName = getConfigName(organizationCode);
        @SuppressWarnings("unchecked")
        final Map<String, String> configsForFeature = (Map<String, String>) mConfigForFeature.get(configName);

        if (configsForFeature == null)
        {
            DebugUtilities.printError("No configurations for Epic feature found");
            return EventType.STUDY;
        }

        final String eventTypeName = configsForFeature.get(EVENT_TYPE_KEY);
        final Optional<EventType> eventTypeForConfig = EventType.fromDescription(eventTypeName);
        if (!eventTypeForConfig.isPresent())
        {
            DebugUtilities.printError("Epic feature integration - Invalid configuration for event type : "
                    + eventTypeName + "Using StudyOpenClose as default ");
            return EventType.STUDY;
        }

        return eventTypeForConfig.get();
    }

    public String getOutputFilePath(final String organizationCode)
    {
        return getOutputFilePathForConfig(getConfigName(organizationCode));
    }

    /**
     * Stores path under configName in the feature preference node, passing the currently resolved
     * path as the third argument.
     */
    public void saveConfigPath(final String configName, final String path)
    {
        mFeatureRoot.put(configName, path, getOutputFilePathForConfig(configName));
    }

    /**
     * Keys of the config map, which the preference pane lists as the choosable config names.
     */
    public ImmutableSet<String> getAllFeatureConfigNames()
    {
        return mConfigForFeature.keySet();
    }

    /**
     * Returns an empty string when configName has no config entry; the panel extender treats that
     * as blank and skips writing. Otherwise it looks up configName in the preference node, with
     * the site's eventFilePath as the default argument.
     */
    public String getOutputFilePathForConfig(final String configName)
    {
        @SuppressWarnings("unchecked")
        final Map<String, String> configsForFeature = (Map<String, String>) mConfigForFeature.get(configName);
        if (configsForFeature == null)
        {
            DebugUtilities.printError("No configurations for Epic feature found");
            return "";
        }

        final String defaultPath = configsForFeature.get(OUTPUT_FILE_PATH_KEY);

        return mFeatureRoot.get(configName, defaultPath);
    }

    /**
     * For example, an organization code with no policy entry, or a blank one, gives FEATURE_NAME +
     * ".default". That default entry has to exist in the config map for its settings to apply.
     */
    private String getConfigName(final String organizationCode)
    {
        String configName = (String) mPolicyForFeature.get(organizationCode);
        if (StringUtils.isBlank(configName))
        {
            configName = EpicWorklistFeature.FEATURE_NAME + '.' + DEFAULT;
        }

        return configName;
    }

    private final SiteConfiguration mSiteConfiguration;
    private final PreferenceNodeInterface mFeatureRoot;
    private final ImmutableMap<String, ?> mConfigForFeature;
    private final ImmutableMap<String, ?> mPolicyForFeature;
}
