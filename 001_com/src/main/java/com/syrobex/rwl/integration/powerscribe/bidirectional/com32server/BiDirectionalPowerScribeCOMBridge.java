/*
 * Implements the PowerScribe bridge interface by forwarding each call to a COM invoker, adding
 * accession-number handling around it. Before a call that takes accession numbers, the stripper
 * removes the site post fix. After the call, the stripper caches the report ids together with the
 * stripped and original numbers. Accession numbers coming back from PowerScribe pass through
 * applyPostFix, keyed by their report id. Each report detail is one getReportInfo call, selected
 * by a ReportInfo constant. The remaining methods forward their arguments unchanged.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeBridgeInterface;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.UserProfileType;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.util.typebinding.TypeBindingImpl;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Connects the PowerScribe communicator to the COM invoker: accession numbers go to PowerScribe
 * with their site post fix stripped and come back with it applied again, the stripper remembering
 * which report each accession number belongs to.
 */
public class BiDirectionalPowerScribeCOMBridge implements PowerscribeBridgeInterface {

    /**
     * The report details read through getReportInfo.
     */
    enum ReportInfo {
        /**
         * The invoker sends the constant's name to the server, so renaming a constant changes the
         * request.
         */
        LeadingAccessionNumber,
        ReportState,
        IsAddendum,
        PatientId,
        SignatorId
    }

    /**
     * Strips and reapplies the post fix. The accession-number calls below fill its cache with each
     * report id they learn.
     */
    private final PowerscribePostFixStripper mStripper;
    private final PowerScribeCOMInvoker mInvoker;

    public BiDirectionalPowerScribeCOMBridge(PowerscribePostFixStripper stripper, PowerScribeCOMInvoker invoker) {
        mStripper = stripper;
        mInvoker = invoker;
    }

    @Override
    public void load() {
        mInvoker.load();
    }

    @Override
    public void login(String url, String username, String password) throws PowerscribeException {
        // The interface passes the URL first and the invoker expects it last, so the arguments are
        // reordered here.
        mInvoker.login(username, password, url);
    }

    @Override
    public void logoff() throws PowerscribeException {
        mInvoker.logoff();
    }

    /**
     * The first accession number leads the report; the others are linked to it.
     */
    @Override
    public PowerscribeDictation createNewReport(boolean isAddendum, String... accessionNumbers)
            throws PowerscribeException {
        // Only the stripped numbers reach the invoker; the originals are kept for the cache and
        // for the returned orders.
        List<PowerscribeAccessionNumber> stripped = mStripper.stripPostFix(accessionNumbers);
        int mroId = mInvoker.createNewReport(isAddendum, stripped);
        // Caches the new report id with both the stripped and the original numbers.
        mStripper.addToCache(mroId, stripped, accessionNumbers);
        List<String> all = Arrays.asList(accessionNumbers);
        // At least one accession number is needed, because get(0) on an empty array throws
        // IndexOutOfBoundsException. For A, B, C the dictation leads with A and links B and C, all
        // unstripped. A repeated linked number appears once in the set.
        return new PowerscribeDictation(mroId, new LinkedOrders(all.get(0), ImmutableSet.copyOf(all.subList(1, all.size()))));
    }

    @Override
    public void completeCurrentReport() throws PowerscribeException {
        mInvoker.completeCurrentReport();
    }

    @Override
    public void saveCurrentReport() throws PowerscribeException {
        mInvoker.saveCurrentReport();
    }

    @Override
    public void closeCurrentReport() throws PowerscribeException {
        mInvoker.closeCurrentReport();
    }

    @Override
    public void deleteReport(int reportId) throws PowerscribeException {
        mInvoker.deleteReport(reportId);
    }

    @Override
    public void show() throws PowerscribeException {
        mInvoker.show();
    }

    @Override
    public void hide() throws PowerscribeException {
        mInvoker.hide();
    }

    @Override
    public void editReport(int reportId) throws PowerscribeException {
        mInvoker.editReport(reportId);
    }

    @Override
    public ImmutableSet<String> uniqueIDToAccession(int uniqueId) throws PowerscribeException {
        ImmutableSet.Builder<String> builder = ImmutableSet.builder();
        // Each stripped number from PowerScribe gets its post fix back through this report id.
        // Results that end up as the same string appear once in the set.
        for (Iterator iter = mInvoker.uniqueIDToAccession(uniqueId).iterator(); iter.hasNext();) {
            builder.add(mStripper.applyPostFix(uniqueId, ((PowerscribeAccessionNumber) iter.next()).getAccessionNumber()));
        }
        return builder.build();
    }

    @Override
    public ImmutableSet<Integer> accessionToUniqueID(String accessionNumber) throws PowerscribeException {
        PowerscribeAccessionNumber stripped = mStripper.stripPostFix(accessionNumber);
        ImmutableSet<Integer> ids = mInvoker.accessionToUniqueID(stripped);
        // Caches every returned id with both forms of the number, so a later call with one of
        // these ids can hand it to applyPostFix.
        mStripper.addToCache(ids, stripped, accessionNumber);
        return ids;
    }

    @Override
    public int getIsVisible() throws PowerscribeException {
        return mInvoker.getIsVisible();
    }

    @Override
    public int getCurrentReport() throws PowerscribeException {
        return mInvoker.getCurrentReport();
    }

    @Override
    public Set<Integer> getReportsByAccessionNumber(String accessionNumber) throws PowerscribeException {
        PowerscribeAccessionNumber stripped = mStripper.stripPostFix(accessionNumber);
        ImmutableSet<Integer> ids = mInvoker.getReportsByAccessionNumber(stripped);
        // Same pattern as accessionToUniqueID: strip the number, query with it, then cache the ids
        // with both forms.
        mStripper.addToCache(ids, stripped, accessionNumber);
        return ids;
    }

    @Override
    public void disableUiElements() throws PowerscribeException {
        mInvoker.disableUiElements();
    }

    @Override
    public void setUserProfile(UserProfileType profileType, boolean isEnabled) throws PowerscribeException {
        mInvoker.setUserProfile(profileType, isEnabled);
    }

    @Override
    public boolean getUserProfile(UserProfileType profileType) throws PowerscribeException {
        return mInvoker.getUserProfile(profileType);
    }

    @Override
    public int getCurrentAudioLength() throws PowerscribeException {
        return mInvoker.getCurrentAudioLength();
    }

    @Override
    public ReportText getReportText(int reportId) throws PowerscribeException {
        return mInvoker.getReportText(reportId);
    }

    @Override
    public String getLeadingAccessionNumber(int reportId) throws PowerscribeException {
        String accessionNumber = (String) readReportInfo(reportId, ReportInfo.LeadingAccessionNumber);
        // A null number from PowerScribe is returned as null without going through the stripper.
        return accessionNumber == null ? null : mStripper.applyPostFix(reportId, accessionNumber);
    }

    @Override
    public String getReportState(int reportId) throws PowerscribeException {
        return (String) readReportInfo(reportId, ReportInfo.ReportState);
    }

    @Override
    public boolean isAddendum(int reportId) throws PowerscribeException {
        // Boolean.TRUE.equals turns null or any non-Boolean result into false.
        return Boolean.TRUE.equals(readReportInfo(reportId, ReportInfo.IsAddendum));
    }

    @Override
    public String getPatientId(int reportId) throws PowerscribeException {
        return (String) readReportInfo(reportId, ReportInfo.PatientId);
    }

    @Override
    public int getCurrentUserId() throws PowerscribeException {
        return mInvoker.getCurrentUserId();
    }

    @Override
    public String getSignatorId(int reportId) throws PowerscribeException {
        Object signatorId = readReportInfo(reportId, ReportInfo.SignatorId);
        // The value can arrive as text, a number or a boolean, so toString gives text for any of
        // them; null stays null.
        return signatorId == null ? null : signatorId.toString();
    }

    private Object readReportInfo(int reportId, ReportInfo info) throws PowerscribeException {
        // Each detail costs one round trip to the server, and the binding carries the constant
        // that names it.
        return mInvoker.getReportInfo(reportId, new TypeBindingImpl(info));
    }
}
