package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerScribeListener;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.UIComponentType;
import com.syrobex.lib.integrations.dictation.powerscribe.UserProfileType;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeNotificationFiltering;
import com.syrobex.rwl.util.factory.Factory;
import com.syrobex.rwl.util.typebinding.TypeBinding;

import java.util.List;

/**
 * Operations issued against the PowerScribe COM server. Every call except load can fail with
 * PowerscribeException.
 */
public interface PowerScribeCOMInvoker {

    void load();

    int getCurrentUserId() throws PowerscribeException;

    void login(String userId, String password, String clientId) throws PowerscribeException;

    void logoff() throws PowerscribeException;

    // reports
    ImmutableSet<Integer> accessionToUniqueID(PowerscribeAccessionNumber accession) throws PowerscribeException;

    void closeCurrentReport() throws PowerscribeException;

    void completeCurrentReport() throws PowerscribeException;

    /**
     * Returns the id of the created report. The accessions are the stripped form, one report may
     * carry several accessions, and newPatient is forwarded as given.
     */
    int createNewReport(boolean newPatient, List<PowerscribeAccessionNumber> accessions) throws PowerscribeException;

    int getCurrentReport() throws PowerscribeException;

    void deleteReport(int mroId) throws PowerscribeException;

    void disableUiElements() throws PowerscribeException;

    void editReport(int mroId) throws PowerscribeException;

    /**
     * Gets the report text from the explicit current session.
     *
     * @param reportId The report ID for which you are retrieving reports.
     * @return {@link ReportText} with the language and report text.
     * @throws PowerscribeException when failed to get the report text
     */
    ReportText getReportText(int reportId) throws PowerscribeException;

    ImmutableSet<Integer> getReportsByAccessionNumber(PowerscribeAccessionNumber accessionNumber)
            throws PowerscribeException;

    /**
     * Sets the user profile value
     *
     * @param profileId The profile ID for which to change the setting.
     * @param profileValue The value to set (on/off).
     * @throws PowerscribeException when failed to set the user profile
     */
    void setUserProfile(final UserProfileType profileId, final boolean profileValue) throws PowerscribeException;

    /**
     * Gets the user profile value
     *
     * @param profileId The profile ID for which to retrieve the setting.
     * @return True if the user profile is enabled.
     * @throws PowerscribeException when failed to get a COM item
     */
    boolean getUserProfile(final UserProfileType profileId) throws PowerscribeException;

    /**
     * Enable or disable a UI element.
     *
     * @param itemId The ID of the item to enable or disable.
     * @param enable True if the item should be enabled.
     * @throws PowerscribeException when failed to get a COM item
     */
    void setEnableUIComponent(final UIComponentType itemId, final boolean enable) throws PowerscribeException;

    /**
     * Gets the report Info
     * @param report The report ID
     * @param typeBinding The binding of the requested report info
     * @return Report info value
     * @throws PowerscribeException when failed to get report info value
     */
    <T> T getReportInfo(int report, TypeBinding<T> typeBinding) throws PowerscribeException;

    void hide() throws PowerscribeException;

    void show() throws PowerscribeException;

    void saveCurrentReport() throws PowerscribeException;

    /**
     * This is the reverse of accessionToUniqueID. The result is a set because a report can hold
     * several accession numbers.
     */
    ImmutableSet<PowerscribeAccessionNumber> uniqueIDToAccession(int reportId)
            throws PowerscribeException;

    int getIsVisible() throws PowerscribeException;

    int getCurrentAudioLength() throws PowerscribeException;

    /**
     * Factory for creating a {@link PowerScribeCOMInvoker}
     */
    public static interface PowerScribeCOMInvokerFactory extends Factory<PowerscribeComInvokerInput, PowerScribeCOMInvoker> {

    }

    /**
     * Input for creating a {@link PowerScribeCOMInvoker}
     */
    public static class PowerscribeComInvokerInput {

        /**
         * These fields are handed to the event listener constructor, which rejects nulls. This
         * class itself does not check for null.
         */
        public final PowerscribePostFixStripper mPowerscribePostFixStripper;
        public final PowerScribeListener mListener;
        public final BiDirectionalPowerScribeNotificationFiltering mNotificationFiltering;

        public PowerscribeComInvokerInput(PowerscribePostFixStripper powerscribePostFixStripper,
                PowerScribeListener listener, BiDirectionalPowerScribeNotificationFiltering notificationFiltering) {
            mPowerscribePostFixStripper = powerscribePostFixStripper;
            mListener = listener;
            mNotificationFiltering = notificationFiltering;
        }
    }

    /**
     * Names the COM properties read by the getters below, such as AudioLength for
     * getCurrentAudioLength and IsVisible for getIsVisible.
     */
    public enum PowerscribeProperty {
        AudioLength,
        CurrentReport,
        CurrentUser,
        IsVisible;
    }
}
