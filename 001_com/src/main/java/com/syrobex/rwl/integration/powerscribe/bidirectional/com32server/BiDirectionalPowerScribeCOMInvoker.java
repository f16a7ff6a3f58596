/*
 * Implements PowerScribeCOMInvoker on a 32-bit COM server object. load opens the connection
 * through connect and reports failure as an Error. Remote methods run through call and server
 * properties through readProperty. Both turn a JComException into a PowerscribeException that
 * names what failed. Multi-value replies are broken up by split and toIds, and getReportInfo picks
 * a conversion by checking the variant's type.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportText;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportTextType;
import com.syrobex.lib.integrations.dictation.powerscribe.UIComponentType;
import com.syrobex.lib.integrations.dictation.powerscribe.UserProfileType;
import com.syrobex.rwl.util.typebinding.TypeBinding;

import ezjcom.JComException;
import ezjcom.JComVariant;

import java.util.Iterator;
import java.util.List;

/**
 * Calls PowerScribe through the 32-bit COM server, whose events reach the given listener. Each
 * call is dispatched under the name of the Java method; lists of accession numbers and report ids
 * travel as comma-separated text, and the application properties are read by their
 * {@link PowerScribeCOMInvoker.PowerscribeProperty} names.
 */
public class BiDirectionalPowerScribeCOMInvoker extends AbstractCom32ServerObject implements PowerScribeCOMInvoker {

    /**
     * Joins the accession numbers sent out and splits the id and accession lists that come back,
     * so the server must use the same character.
     */
    private static final String SEPARATOR = ",";

    public BiDirectionalPowerScribeCOMInvoker(BiDirectionalPowerScribeCOMServerEventListener eventListener) {
        // The listener supplies the coclass id of the server object and also receives its events.
        // The second argument is passed as null.
        super(eventListener.getCoClassIid(), null, eventListener);
    }

    /**
     * Throws UnsatisfiedLinkError when the COM server cannot be reached.
     */
    @Override
    public void load() {
        try {
            connect();
        } catch (JComException e) {
            // UnsatisfiedLinkError has no constructor that takes a cause, so initCause attaches
            // the COM exception after creation. Callers get an Error, not a checked exception.
            UnsatisfiedLinkError error = new UnsatisfiedLinkError("Unable to reach PowerScribe: " + e.getMessage());
            error.initCause(e);
            throw error;
        }
    }

    @Override
    public int getCurrentUserId() throws PowerscribeException {
        return readProperty(PowerscribeProperty.CurrentUser).getInt();
    }

    @Override
    public void login(String userId, String password, String clientId) throws PowerscribeException {
        // Arguments travel in the order user id, password, client id.
        call("login", new JComVariant(userId), new JComVariant(password), new JComVariant(clientId));
    }

    @Override
    public void logoff() throws PowerscribeException {
        call("logoff");
    }

    @Override
    public ImmutableSet<Integer> accessionToUniqueID(PowerscribeAccessionNumber accession) throws PowerscribeException {
        return toIds(call("accessionToUniqueID", new JComVariant(accession.getAccessionNumber())).getString());
    }

    @Override
    public void closeCurrentReport() throws PowerscribeException {
        call("closeCurrentReport");
    }

    @Override
    public void completeCurrentReport() throws PowerscribeException {
        call("completeCurrentReport");
    }

    @Override
    public int createNewReport(boolean newPatient, List<PowerscribeAccessionNumber> accessions) throws PowerscribeException {
        // The flag goes first, then the numbers joined with commas, so stripped numbers A and B
        // travel as "A,B". The int reply is the new report id.
        return call("createNewReport", new JComVariant(newPatient),
                new JComVariant(StringJoin.listJoin(PowerscribeAccessionNumber.extractAllAccessionNumbers(accessions), SEPARATOR)))
                .getInt();
    }

    @Override
    public int getCurrentReport() throws PowerscribeException {
        return readProperty(PowerscribeProperty.CurrentReport).getInt();
    }

    @Override
    public void deleteReport(int mroId) throws PowerscribeException {
        call("deleteReport", new JComVariant(mroId));
    }

    @Override
    public void disableUiElements() throws PowerscribeException {
        call("disableUiElements");
    }

    @Override
    public void editReport(int mroId) throws PowerscribeException {
        call("editReport", new JComVariant(mroId));
    }

    /**
     * An empty text comes back with type NONE.
     */
    @Override
    public ReportText getReportText(int reportId) throws PowerscribeException {
        String text = call("getReportText", new JComVariant(reportId)).getString();
        // A null reply is treated like an empty one, so callers never receive a null text.
        return text == null || text.isEmpty() ? new ReportText("", ReportTextType.NONE)
                : new ReportText(text, ReportTextType.PLAIN_TEXT);
    }

    @Override
    public ImmutableSet<Integer> getReportsByAccessionNumber(PowerscribeAccessionNumber accessionNumber)
            throws PowerscribeException {
        return toIds(call("getReportsByAccessionNumber", new JComVariant(accessionNumber.getAccessionNumber())).getString());
    }

    @Override
    public void setUserProfile(UserProfileType profileId, boolean profileValue) throws PowerscribeException {
        // Profiles and UI components are sent by their Java enum names, so the constant names must
        // be ones the server accepts.
        call("setUserProfile", new JComVariant(profileId.name()), new JComVariant(profileValue));
    }

    @Override
    public boolean getUserProfile(UserProfileType profileId) throws PowerscribeException {
        return call("getUserProfile", new JComVariant(profileId.name())).getBoolean();
    }

    @Override
    public void setEnableUIComponent(UIComponentType itemId, boolean enable) throws PowerscribeException {
        call("setEnableUIComponent", new JComVariant(itemId.name()), new JComVariant(enable));
    }

    /**
     * The value named by the binding's enum, converted by the binding.
     */
    @Override
    public <T> T getReportInfo(int report, TypeBinding<T> typeBinding) throws PowerscribeException {
        // The second argument is the name of the binding's enum constant, for example "PatientId".
        JComVariant value = call("getReportInfo", new JComVariant(report), new JComVariant(typeBinding.getEnum().name()));
        // The variant type picks the conversion: a string is tested first, then an int boxed as
        // Integer. Any other type is read as a boolean.
        if (value.isString()) {
            return typeBinding.getValue(value.getString());
        }
        if (value.isInt()) {
            return typeBinding.getValue(Integer.valueOf(value.getInt()));
        }
        return typeBinding.getValue(Boolean.valueOf(value.getBoolean()));
    }

    @Override
    public void hide() throws PowerscribeException {
        call("hide");
    }

    @Override
    public void show() throws PowerscribeException {
        call("show");
    }

    @Override
    public void saveCurrentReport() throws PowerscribeException {
        call("saveCurrentReport");
    }

    @Override
    public ImmutableSet<PowerscribeAccessionNumber> uniqueIDToAccession(int reportId) throws PowerscribeException {
        // A null or blank reply gives an empty set, and otherwise each comma-separated piece
        // becomes one accession number.
        String accessionNumbers = call("uniqueIDToAccession", new JComVariant(reportId)).getString();
        ImmutableSet.Builder<PowerscribeAccessionNumber> builder = ImmutableSet.builder();
        for (Iterator iter = split(accessionNumbers).iterator(); iter.hasNext();) {
            builder.add(new PowerscribeAccessionNumber((String) iter.next()));
        }
        return builder.build();
    }

    @Override
    public int getIsVisible() throws PowerscribeException {
        return readProperty(PowerscribeProperty.IsVisible).getInt();
    }

    @Override
    public int getCurrentAudioLength() throws PowerscribeException {
        return readProperty(PowerscribeProperty.AudioLength).getInt();
    }

    /**
     * Every remote method goes through here, so the message names the method that failed, for
     * example "Error calling logoff()".
     */
    private JComVariant call(String method, JComVariant... arguments) throws PowerscribeException {
        try {
            return invokeMethod(method, arguments);
        } catch (JComException e) {
            throw new PowerscribeException("Error calling " + method + "()", e);
        }
    }

    /**
     * Properties are read by the constant's name, and the error message shows the constant.
     */
    private JComVariant readProperty(PowerscribeProperty property) throws PowerscribeException {
        try {
            return getProperty(property.name());
        } catch (JComException e) {
            throw new PowerscribeException("Error reading " + property, e);
        }
    }

    private static List split(String text) {
        // A null or blank reply gives an empty list without calling StringSplit.
        return text == null || text.trim().isEmpty() ? java.util.Collections.emptyList() : StringSplit.split(text, SEPARATOR);
    }

    private static ImmutableSet<Integer> toIds(String text) {
        ImmutableSet.Builder<Integer> builder = ImmutableSet.builder();
        for (Iterator iter = split(text).iterator(); iter.hasNext();) {
            // Each piece is trimmed before parsing, so " 7" becomes 7, and a repeated id appears
            // once in the set. A non-numeric piece throws NumberFormatException, which is not
            // turned into a PowerscribeException.
            builder.add(Integer.valueOf(((String) iter.next()).trim()));
        }
        return builder.build();
    }
}
