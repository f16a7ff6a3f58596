/*
 * Declares the worklist's calls into PowerScribe: loading the native bridge, logging in and off,
 * creating, saving, completing, closing and deleting reports, showing or hiding its window, and
 * mapping between report ids and accession numbers. Every call except load reports failure as
 * PowerscribeException, whose error code PowerscribeErrorCodes.fromSymbol turns into a named code,
 * UNKNOWN for any unlisted value.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import com.google.common.collect.ImmutableSet;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribeDictation;

import java.util.Set;

/**
 * The calls the worklist makes into PowerScribe; report ids are PowerScribe's unique report ids.
 */
public interface PowerscribeBridgeInterface {
    /**
     * Loads the native bridge; throws UnsatisfiedLinkError when it is not available.
     */
    void load();

    void login(String url, String username, String password) throws PowerscribeException;

    void logoff() throws PowerscribeException;

    /**
     * The varargs let one report cover several accession numbers; isAddendum asks for an addendum
     * rather than a new report.
     */
    PowerscribeDictation createNewReport(boolean isAddendum, String... accessionNumbers) throws PowerscribeException;

    /**
     * These three take no id and act on the current report, whose id getCurrentReport returns.
     */
    void completeCurrentReport() throws PowerscribeException;

    void saveCurrentReport() throws PowerscribeException;

    void closeCurrentReport() throws PowerscribeException;

    void deleteReport(int reportId) throws PowerscribeException;

    void show() throws PowerscribeException;

    void hide() throws PowerscribeException;

    void editReport(int reportId) throws PowerscribeException;

    /**
     * Both lookups return sets: one report can carry several accession numbers, and one accession
     * number can map to several reports.
     */
    ImmutableSet<String> uniqueIDToAccession(int uniqueId) throws PowerscribeException;

    ImmutableSet<Integer> accessionToUniqueID(String accessionNumber) throws PowerscribeException;

    int getIsVisible() throws PowerscribeException;

    int getCurrentReport() throws PowerscribeException;

    Set<Integer> getReportsByAccessionNumber(String accessionNumber) throws PowerscribeException;

    void disableUiElements() throws PowerscribeException;

    /**
     * Switches a single profile setting, BATCH_READ or BATCH_SIGN; getUserProfile reads it back.
     */
    void setUserProfile(UserProfileType profileType, boolean isEnabled) throws PowerscribeException;

    boolean getUserProfile(UserProfileType profileType) throws PowerscribeException;

    int getCurrentAudioLength() throws PowerscribeException;

    ReportText getReportText(int reportId) throws PowerscribeException;

    String getLeadingAccessionNumber(int reportId) throws PowerscribeException;

    String getReportState(int reportId) throws PowerscribeException;

    boolean isAddendum(int reportId) throws PowerscribeException;

    String getPatientId(int reportId) throws PowerscribeException;

    int getCurrentUserId() throws PowerscribeException;

    String getSignatorId(int reportId) throws PowerscribeException;
}
