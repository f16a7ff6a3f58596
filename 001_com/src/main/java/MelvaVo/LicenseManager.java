/*
 * Decides at startup what the application does with its installed license, and drives the
 * licensing user interface. The license file sits in the install directory and is read through
 * LicenseChecker on each query. handleLicenseState maps its status to one of three outcomes: an
 * evaluation or renewal warning, a forced licensing wizard that may end the application, or a
 * plain pass or fail. The wizard writes its choices into a LicenseDataModel, and loadLicenseFile
 * validates a user-chosen file and installs it. downloadSiteLicense fetches a site license into a
 * temp file, validates it and swaps it in.
 */
package MelvaVo;

import DataStructures.Pair;

import FileUtilities.FileOperations;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Handler.GUIExitHandler;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class LicenseManager
{
    /**
     * Returns false for a missing license and for a site license that is not ACCEPTED; otherwise
     * it returns true. EVALUATION and GRACE first show a blocking warning. Any other status, such
     * as EXPIRED, INVALID or CORRUPTED, schedules the licensing wizard on the event thread, which
     * can exit the application.
     */
    public boolean handleLicenseState() {

        LicenseChecker licenseChecker = loadLicense();
        LicenseStatus state = licenseChecker.getStatus();

        if (state == LicenseStatus.MISSING) {
            return false;
        }
        if (state == LicenseStatus.ACCEPTED) {
            return true;
        }
        // Site licenses get no evaluation or renewal dialogs here; any non-accepted site status
        // simply reports failure to the caller.
        if (LicenseKeys.SITE.equals(licenseChecker.getLicenseType())) {
            return false;
        }
        if (state == LicenseStatus.EVALUATION) {
            long remaining = getDaysRemaining(licenseChecker);
            showEvaluationMessage(remaining);
        }
        else if (state == LicenseStatus.GRACE) {
            long remaining = getDaysRemaining(licenseChecker);
            showRenewalMessage(remaining);
        }
        else {
            try {
                EventQueueUtilities.invokeNowOrLater(new LicenseStateTask(this, state));
            }
            catch (Exception e) {
                // A failure while scheduling or running the task is rethrown unchecked, wrapping
                // the original exception.
                throw new ViewerRuntimeException(e);
            }
        }
        return true;
    }

    /**
     * Each call starts from a fresh LicenseDataModel seeded with the status read from disk, so
     * earlier wizard input is not carried over.
     */
    public void showLicensingWizard(Component parent) {

        LicenseStatus state = getLicenseState();
        DataModel model = new LicenseDataModel();
        runLicensingWizard(state, model);
    }

    public void showSupportDialog(Component parent) {

        JPanel supportPanel = new JPanel(new BorderLayout(10, 10));

        JPanel detailsPanel = new JPanel();
        detailsPanel.setLayout(new ParagraphLayout(6, 6, 7, 6, 3, 3));
        addLicenseDetails(detailsPanel);
        supportPanel.add(detailsPanel, BorderLayout.NORTH);

        supportPanel.add(createTextArea("For assistance, contact our Support Center at:+1 555 010 0199 ext. 2 (then press 2 again)\nor visit the Education and Support Center at:"),
                         BorderLayout.CENTER);

        // Styled as a hyperlink: underlined HTML text, no border or background, a hand cursor and
        // no focus. Clicks are handled by SupportLinkListener.
        JButton webLink = new JButton("<html><u>https://support.vendor.example</u></html>");
        webLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
        webLink.setOpaque(false);
        webLink.setBorder(null);
        webLink.setFocusable(false);
        webLink.addActionListener(new SupportLinkListener(this));
        supportPanel.add(webLink, BorderLayout.SOUTH);

        MultiMonitorOptionDialog.showMessageDialog(parent,
                                                   supportPanel,
                                                   "Service & Support",
                                                   JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Adds one row per detail pair: a label that starts a new ParagraphLayout paragraph, followed
     * by a read-only text area holding the value. Adds nothing when no license file is installed.
     */
    public static void addLicenseDetails(final JPanel infoPanel) {

        List details = getLicenseDetails();

        for (int i = 0; i < details.size(); i++) {
            Pair detail = (Pair)details.get(i);
            addDetailRow(infoPanel,
                         new JLabel((String)detail.getFirst()),
                         createTextArea((String)detail.getSecond()));
        }
    }

    /**
     * Returns an empty immutable list when no license file exists. Otherwise returns five
     * label/value pairs in fixed order: ID, type, expiration, workstation name and hardware ID.
     * Any license type other than evaluation, time-limited or site is shown as Unknown.
     */
    public static List getLicenseDetails() {

        if (!getLicenseFile().exists()) {
            return Collections.EMPTY_LIST;
        }

        List details = new ArrayList();

        LicenseChecker licenseChecker = loadLicense();

        String licenseType = licenseChecker.getLicenseType();
        String displayLicenseType;
        if (LicenseKeys.EVALUATION.equals(licenseType)) {
            displayLicenseType = "Evaluation " + LicenseKeys.LICENSE_TITLE;
        }
        else if (LicenseKeys.TIME_LIMITED.equals(licenseType)) {
            displayLicenseType = "Annual " + LicenseKeys.LICENSE_TITLE;
        }
        else if (LicenseKeys.SITE.equals(licenseType)) {
            displayLicenseType = "Site " + LicenseKeys.LICENSE_TITLE;
        }
        else {
            displayLicenseType = "Unknown " + LicenseKeys.LICENSE_TITLE;
        }
        
        details.add(new Pair(LicenseKeys.LICENSE_TITLE + " ID", licenseChecker.getProductName()));
        details.add(new Pair(LicenseKeys.LICENSE_TITLE + " Type", displayLicenseType));
        details.add(new Pair("Expiration Date", licenseChecker.getExpirationText()));

        details.add(new Pair("Workstation Name", SystemPreferenceStore.getInstance().getLicenseWorkstationName()));
        details.add(new Pair("Hardware ID", licenseChecker.getMachineId()));

        return details;
    }

    private static void addDetailRow(JPanel panel,
                                     Component first,
                                     Component second) {

        panel.add(first, ParagraphLayout.NEW_PARAGRAPH);
        panel.add(second);
    }

    /**
     * Validates the file named by FILE_PATH_PROPERTY, stores the resulting status in
     * VALIDATION_PROPERTY and returns an HTML message for that status. A null path returns
     * OBTAIN_FAILED_MESSAGE without touching the model. For an active status the file is installed
     * as the license file in the install directory, unless it already is that file.
     */
    public static String loadLicenseFile(final DataModel model) {
        String resultText = LicenseMessages.MISSING_MESSAGE;
        
        String licensePath = (String)model.getProperty(LicenseDataModel.FILE_PATH_PROPERTY); 
        if (licensePath != null) {
            File licFile = new File(licensePath);
            LicenseChecker checker = LicenseChecker.load(licFile);

            LicenseStatus status = checker.evaluateStatus(true);
            model.setProperty(LicenseDataModel.VALIDATION_PROPERTY, status);
        
            resultText = "<html>" + getStateMessage(status) + "</html>";
            if (isActiveState(status)) {
                
                HardwareIdProvider.configure(new String[] {
                                                   HardwareIdProvider.getProductCode(),
                                                   "1",
                                                   HardwareIdProvider.getProductVersion()});

                File destFile = new File(DicomStorageUtils.getInstallDir(), LicenseMessages.LICENSE_FILE_NAME);
                // A case-insensitive path match means the chosen file already is the installed
                // license, so moving or copying it onto itself is skipped.
                if (destFile.getAbsolutePath().equalsIgnoreCase(licensePath)) {
                    return resultText;
                }

                // With a direct connection the file is moved into place, and if the move fails
                // control falls through to the copy below. Other connection types copy the file
                // and leave the source in place. A failed copy is only logged, and the success
                // message is still returned.
                if (model.getProperty(LicenseDataModel.CONNECTION_TYPE_PROPERTY) == LicenseDataModel.CONNECTION_DIRECT) {
                    if (FileOperations.forceRename(licFile, destFile)) {
                        return resultText;
                    }
                    Log.error("Unable to rename " + destFile + " with " + licensePath);
                }
        
                try {
                    FileOperations.copyFile(licFile, destFile);
                }
                catch (IOException e) {
                    Log.error("Unable to copy " + licFile + " to " + destFile);
                }
            }
        }
        else {
            resultText = LicenseMessages.OBTAIN_FAILED_MESSAGE;
        }
        
        return resultText;
    }

    /**
     * ACCEPTED, EVALUATION and GRACE let the application run; every other status, including null,
     * does not.
     */
    public static boolean isActiveState(LicenseStatus state) {
        return (state == LicenseStatus.ACCEPTED)
                || (state == LicenseStatus.EVALUATION)
                || (state == LicenseStatus.GRACE);
    }

    /**
     * Runs the wizard, then exits the application if the wizard returns a positive result or
     * leaves an inactive or null validation status in the model. Example: result 0 with ACCEPTED
     * keeps running, while result 0 with EXPIRED exits.
     */
    final void exitAfterWizard(LicenseStatus existingState) {
        DataModel model = new LicenseDataModel();
        int result = runLicensingWizard(existingState, model);

        LicenseStatus licenseStatus = (LicenseStatus) model.getProperty(LicenseDataModel.VALIDATION_PROPERTY);
        if ((result > 0) || (!isActiveState(licenseStatus))) {
            GUIExitHandler.exitNow();
        }
    }

    private LicenseStatus getLicenseState() {
        return loadLicense().getStatus();
    }

    /**
     * Builds the grace-period warning: 0 days reads "to renew it today", 1 reads "by tomorrow",
     * and 5 reads "5 days to renew it".
     */
    private void showRenewalMessage(long daysRemaining) {

        StringBuffer buf = new StringBuffer();

        buf.append("<html>");
        buf.append(LicenseMessages.EXPIRED_SHORT_MESSAGE);
        buf.append("<br>You have ");

        if (daysRemaining == 0) {
            buf.append("to renew it today.");
        }
        else if (daysRemaining == 1) {
            buf.append("to renew it by tomorrow.");
        }
        else {
            buf.append(daysRemaining).append(" days to renew it.");
        }

        showOptionDialogOnEdt(buf.toString(), "Continue");
    }

    /**
     * A value of -1 aborts with IllegalStateException instead of being shown as a day count.
     */
    private long getDaysRemaining(LicenseChecker licenseChecker) {
        long daysRemaining = licenseChecker.getDaysRemaining();

        if (daysRemaining == -1) {
            throw new IllegalStateException("Invalid " + LicenseKeys.LICENSE_TERM + " state");
        }
        return daysRemaining;
    }

    /**
     * The count shown is daysRemaining + 1, except that 0 is worded as tomorrow: 0 gives "expired
     * tomorrow" and 4 gives "expired in 5 days".
     */
    private void showEvaluationMessage(long daysRemaining) {

        StringBuffer buf = new StringBuffer();
        buf.append("<html>This is an Evaluation Version.");
        buf.append(" Your " + LicenseKeys.LICENSE_TERM + " will be expired ");
        if (daysRemaining == 0) {
            buf.append("tomorrow.");
        }
        else {
            buf.append("in ").append(daysRemaining + 1).append(" days.");
        }
        
        showOptionDialogOnEdt(buf.toString(), "Evaluate");
    }

    private static JTextArea createTextArea(String message) {

        JTextArea textArea = new JTextArea(message);
        textArea.setEditable(false);
        textArea.setOpaque(false);

        return textArea;
    }

    /**
     * invokeAndWait blocks the caller until the dialog is dismissed. On the event dispatch thread
     * the task runs directly, because invokeAndWait cannot be called from that thread. An
     * interruption, or an exception thrown by the task, is rethrown wrapped in
     * ViewerRuntimeException.
     */
    private void showOptionDialogOnEdt(final String message,
                                       final String zeroDaysCaption) {

        Runnable showDialogTask = new ExpiryDialogTask(this,
                                                       message,
                                                       zeroDaysCaption);

        try {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeAndWait(showDialogTask);
            }
            else {
                showDialogTask.run();
            }
        }
        catch (Exception e) {
            throw new ViewerRuntimeException(e);
        }
    }

    /**
     * Seeds the model with the starting status, registers the five wizard panels under their IDs,
     * opens at the license-options panel and blocks until the modal dialog closes. A workstation
     * name entered in the wizard is saved to the system preferences before the dialog's result is
     * returned.
     */
    private static int runLicensingWizard(LicenseStatus initialStatus, DataModel model) {
        
        model.setProperty(LicenseDataModel.VALIDATION_PROPERTY, initialStatus);

        LicenseWizard wizard = new LicenseWizard(createWizardFrame(), model);

        wizard.getDialog().setTitle(CViewer.getVersion() + " Licensing Assistant");
        wizard.addPanel(LicenseOptionsDescriptor.STATE_DESCRIPTOR_ID,
                        new LicenseOptionsDescriptor());
        wizard.addPanel("InternetConnectionDescriptor",
                        new InternetConnectionPanelDescriptor());
        wizard.addPanel(LicenseLocationDescriptor.LOCATION_DESCRIPTOR_ID,
                        new LicenseLocationDescriptor());
        wizard.addPanel("EStoreConnectionDescriptor",
                        new EStoreConnectionPanelDescriptor());
        wizard.addPanel("NoInternetAccessPanelDescriptor",
                        new NoInternetAccessDescriptor());

        wizard.setCurrentPanel((Object)LicenseOptionsDescriptor.STATE_DESCRIPTOR_ID);
        
        int result = wizard.showModalDialog();
        
        String workstationName = (String)model.getProperty(LicenseDataModel.WORKSTATION_NAME_PROPERTY);
        if (workstationName != null) {
            SystemPreferenceStore.getInstance().setLicenseWorkstationName(workstationName);
        }
        
        return result;
    }

    /**
     * Creates a visible but iconified 1x1 frame carrying the version title and logo icon, used as
     * the owner of the wizard dialog.
     */
    private static JFrame createWizardFrame() {

        JFrame frame = new JFrame(CViewer.getVersion());
        
        ImageIcon windowIcon = new ImageIcon(LicenseManager.class.getResource("/Viewer/Gui/Icons/logo32.png"));
        frame.setIconImage(windowIcon.getImage());
        
        frame.setSize(1, 1);
        GuiUtilities.centerWindow(frame);
        frame.setState(Frame.ICONIFIED);
        frame.setVisible(true);

        return frame;
    }

    /**
     * Maps each known status to its message; any other status, including MISSING, gets
     * MISSING_FILE_MESSAGE.
     */
    private static String getStateMessage(LicenseStatus state) {
        if (state == LicenseStatus.ACCEPTED) {
            return LicenseMessages.CONGRATULATIONS_MESSAGE;
        }
        if (state == LicenseStatus.INVALID) {
            return LicenseMessages.MISMATCH_MESSAGE;
        }
        if (state == LicenseStatus.CORRUPTED) {
            return LicenseMessages.CORRUPTED_MESSAGE;
        }
        if (state == LicenseStatus.EXPIRED) {
            return LicenseMessages.EXPIRED_MESSAGE;
        }
        if (state == LicenseStatus.EVALUATION) {
            return LicenseMessages.EVALUATION_MESSAGE;
        }
        if (state == LicenseStatus.GRACE) {
            return LicenseMessages.INSTALLED_MESSAGE;
        }
        return LicenseMessages.MISSING_FILE_MESSAGE;
    }

    public static LicenseChecker loadLicense() {
        return LicenseChecker.load(getLicenseFile());
    }

    /**
     * LICENSE_FILE_NAME inside the install directory, the same path loadLicenseFile installs to.
     */
    private static File getLicenseFile() {
        return new File(DicomStorageUtils.getInstallDir(), LicenseMessages.LICENSE_FILE_NAME);
    }

    /**
     * Returns false without any network access when an existing license forbids replacement.
     * Otherwise it downloads to a temp file, keeps the file only if its status is ACCEPTED, and
     * replaces the installed license. I/O failures are logged and return false.
     */
    public static boolean downloadSiteLicense(URL baseURL, String userName, String token) {

        File destinationFile = getLicenseFile();

        if (!canDownloadSiteLicense()) {
            return false;
        }

        URL downloadUrl = SiteLicenseDownloader.buildSiteUrl(baseURL, userName, token);

        File tempFile = null;
        try {
            // The temp file is created in the license file's directory so the later rename or
            // replace stays within one directory. The finally block deletes it if it is still
            // there.
            tempFile = File.createTempFile("IVSiteL", ".tmp", destinationFile.getParentFile());
            tempFile.deleteOnExit();

            SiteLicenseDownloader.download(downloadUrl, tempFile);

            LicenseStatus state = LicenseChecker.load(tempFile).getStatus();
            if (state != LicenseStatus.ACCEPTED) {
                Log.error("Downloaded site " + LicenseKeys.LICENSE_TERM + " file is not valid. Got license state: " + state);
                return false;
            }

            return replaceLicenseFile(tempFile, destinationFile);
        }
        catch (IOException e) {
            Log.exception("Unable to obtain a site " + LicenseKeys.LICENSE_TERM, e);
            return false;
        }
        finally {
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    /**
     * An existing license is replaced atomically; otherwise the temp file is renamed into place.
     * Returns whether that succeeded.
     */
    private static boolean replaceLicenseFile(File tempFile, File licenseFile) {

        if (licenseFile.exists()) {
            return FileOperations.atomicReplace(tempFile, licenseFile);
        }
        return FileOperations.forceRename(tempFile, licenseFile);
    }

    /**
     * Allows a download when no license file exists. An existing license must have licensee
     * "MelvaVo", be a site license and have a serial number that is not expired. A ParseException
     * or IOException while checking expiry allows the download.
     */
    private static boolean canDownloadSiteLicense() {
        
        if (getLicenseFile().exists()) {
            LicenseChecker licenseChecker = loadLicense();

            if (!"MelvaVo".equals(licenseChecker.getLicensee())) {
                return false;
            }

            String licenseType = licenseChecker.getLicenseType();
            if (!LicenseKeys.SITE.equals(licenseType)) {
                return false;
            }

            try {
                if (DateUtil.isExpired(licenseChecker.getSerialNumber())) {
                    return false;
                }
            }
            catch (ParseException e) {
                return true;
            }
            catch (IOException e) {
                return true;
            }
        }
        
        return true;
    }

    /**
     * True only when the license file exists and its status is ACCEPTED, EVALUATION or GRACE.
     */
    public static boolean hasValidLicense() {
        File licenseFile = getLicenseFile();
        if (!licenseFile.exists()) {
            return false;
        }
        LicenseChecker checker = LicenseChecker.load(licenseFile);
        return isActiveState(checker.getStatus());
    }

    /**
     * A missing license file yields false, the same answer given for a site license.
     */
    public static boolean isNotSiteLicense() {

        if (!getLicenseFile().exists()) {
            return false;
        }

        LicenseChecker licenseChecker = loadLicense();
        return !LicenseKeys.SITE.equals(licenseChecker.getLicenseType());
    }
}
