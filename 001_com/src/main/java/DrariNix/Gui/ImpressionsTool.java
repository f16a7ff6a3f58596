/*
 * A Swing window that lets a clinician write an impression for the order currently shown in a
 * ReportsPane, sends it to a server through EmergencyImpressionsClient, and on success merges it
 * into the order's stored impression HTML. The constructor copies the current order, order header
 * and exam id from the reports pane, then guiInit builds the study, impressions, clinician and
 * control panes. The Submit button, the Cancel button and Ctrl+Enter in the editor lead to
 * submit() or cancel(). submit() contacts the server first and only after it succeeds formats the
 * entry, calls updateImpression and disposes the window. updateImpression puts the newest entry
 * ahead of older ones and refreshes the reports pane only if it still shows the same order object.
 */
package DrariNix.Gui;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.AlwaysOnTop;
import GuiUtilities.Util.GuiUtilities;

import BrineVik.BrineVik;
import BrineVik.ImpressionsFormatter;

import DrariNix.Preferences.ReportViewerPreferenceProvider;

import GartaTro.Order;
import GartaTro.OrderHeader;
import GartaTro.Patient;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import com.syrobex.eit.lib.EmergencyImpressionsClient;
import com.syrobex.lib.logging.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The Impressions Tool is a tool by which a clinician can enter an impression for a particular order.
 * The entered impression can then be submitted.
 * These submitted impressions are viewed in the Impressions List tool.
 *
 */
public class ImpressionsTool extends JFrame implements ActionListener {

    /**
     * Supplies the order, header and exam id at construction, and is refreshed after a successful
     * update if it still shows that order.
     */
    private ReportsPane mReportsPane;
    private ReportViewerPreferenceProvider mUserPreferences;
    private Patient mPatient;
    /**
     * These three are read once in the constructor, so if the reports pane later moves to another
     * order they still point to the order this window was opened for.
     */
    private OrderHeader mOrderHeader;
    private Order mOrder;
    private String mExamId;
    private XmlUser mXmlUser;
    /**
     * Parsed into a URL on every submit, so a malformed value shows up as a submit error dialog
     * rather than failing at construction.
     */
    private String mUrlString;
    private Debug mDebug;

    private JPanel mStudyPane;
    private JPanel mImpressionsPane;
    private JPanel mControlPane;
    private JEditorPane mPreviousImpressionsTextPane;
    private JEditorPane mNewImpressionTextPane;
    private JTextField mTelephoneField, mPagerField;
    private JButton mSubmitButton, mCancelButton;
    private JCheckBox mImpressionAlertCheckButton;

    /**
     * Written as HTML so the Swing tooltip renders the line breaks.
     */
    private static final String ALERT_CHECK_BOX_TOOLTIP =
        "<html><body>" +
        "Enable this option to:<br>" +
        "- Flag a disagreement with the ER physician' impression.<br>" +
        "- Flag an unexpected or urgent finding.<br><br>" +
        " Note that all impressions appear on the ER Impressions list;<br>" +
        "this option simply highlights this impression.</body></html>";

    private JPanel mClinicianPane;

    //Used to add the date to the impression in the right format
    private SimpleDateFormat mImpressionDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
    /**
     * Only controls whether the alert check box is shown; when it is hidden the box stays
     * unselected, so false is sent as the alert flag.
     */
    private final boolean mImpressionAlertFeatureSupported;

    /**
     * The constructor calls guiInit for the JFrame and sets the variables.
     * It also centers the dialog on the parent.
     */
    public ImpressionsTool(Frame frame, ReportsPane reportsPane, ReportViewerPreferenceProvider userPreferences,
                           Patient patient,
                           XmlUser xmlUser, String urlString,
                           boolean emergencyEnabled, Debug debug) {

        super("New Impression");
        // Closing the window from its frame disposes it just like Cancel, with nothing sent.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        mReportsPane = reportsPane;
        mUserPreferences = userPreferences;
        mPatient = patient;
        // The order and header must be non-null because createStudyPane and createImpressionsPane
        // read from them without checks.
        mOrderHeader = mReportsPane.getCurrentOrderHeader();
        mOrder = mReportsPane.getCurrentOrder();
        mExamId = mReportsPane.getCurrentExamId();

        mXmlUser = xmlUser;
        mUrlString = urlString;
        mDebug = debug;
        mImpressionAlertFeatureSupported = emergencyEnabled;

        //initalize the gui
        guiInit();
        // The window takes the parent's full width and 80% of its height, e.g. a 1000x800 parent
        // gives a 1000x640 window, truncated by the int cast.
        this.setSize(frame.getWidth(), (int) (frame.getHeight() * 0.80));
        GuiUtilities.centerWindowOnParent(frame, this);

    }

    /**
     * The guiInit method lays out the gui
     */
    private void guiInit() {
        // The window icon is loaded from the classpath.
        setIconImage(new ImageIcon(getClass().getResource("/DrariNix/Gui/Icons/impressions.png")).getImage());

        // The panes must exist before the layout code below adds them, since they are held in
        // fields that start as null.
        createStudyPane();
        createImpressionsPane();
        createClinicianPane();
        createControlPane();

        JPanel centerPane = new JPanel();
        centerPane.setBorder(new EmptyBorder(12, 12, 12, 12));
        centerPane.setLayout(new BorderLayout());
        centerPane.add(BorderLayout.NORTH, mStudyPane);
        centerPane.add(BorderLayout.CENTER, mImpressionsPane);
        centerPane.add(BorderLayout.SOUTH, mClinicianPane);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(BorderLayout.CENTER, centerPane);
        getContentPane().add(BorderLayout.SOUTH, mControlPane);

    }

    /**
     * The method creates the control pane
     */
    private void createControlPane() {
        mControlPane = new JPanel();

        mSubmitButton = new JButton("Submit");
        mSubmitButton.addActionListener(this);
        mCancelButton = new JButton("Cancel");
        mCancelButton.addActionListener(this);

        Box controlBox = Box.createHorizontalBox();

        // Glue on both sides centers the two buttons, with a 24 pixel gap between them.
        controlBox.add(Box.createHorizontalGlue());
        controlBox.add(mSubmitButton);
        controlBox.add(Box.createHorizontalStrut(24));
        controlBox.add(mCancelButton);
        controlBox.add(Box.createHorizontalGlue());

        mControlPane.add(controlBox);
    }

    /**
     * This method creates the study pane
     */
    private void createStudyPane() {
        mStudyPane = new JPanel();
        mStudyPane.setBorder(new TitledBorder(new EtchedBorder(), " Study Information ", TitledBorder.LEFT, TitledBorder.TOP, new Font("Dialog", Font.BOLD, 12), null));
        mStudyPane.setLayout(new BoxLayout(mStudyPane, BoxLayout.X_AXIS));

        JLabel patientLabel = new JLabel("Patient");
        JTextField patientField = new JTextField(mPatient.getName());
        patientField.setEditable(false);
        JPanel patientPane = new JPanel();
        // Each read-only field sits under its label in a two-row grid with a 6 pixel vertical gap;
        // the other five fields repeat this pattern.
        patientPane.setLayout(new GridLayout(2, 1, 0, 6));
        patientPane.add(patientLabel);
        patientPane.add(patientField);

        JLabel idLabel = new JLabel("ID");
        JTextField idField = new JTextField(mPatient.getId());
        idField.setEditable(false);
        JPanel idPane = new JPanel();
        idPane.setLayout(new GridLayout(2, 1, 0, 6));
        idPane.add(idLabel);
        idPane.add(idField);

        JLabel dobLabel = new JLabel("DOB");
        JTextField dobField = new JTextField(ReportViewer.formatPatientBirthDate(mPatient));
        dobField.setEditable(false);
        JPanel dobPane = new JPanel();
        dobPane.setLayout(new GridLayout(2, 1, 0, 6));
        dobPane.add(dobLabel);
        dobPane.add(dobField);

        JLabel sexLabel = new JLabel("Sex");
        JTextField sexField = new JTextField(mPatient.getSex());
        sexField.setEditable(false);
        JPanel sexPane = new JPanel();
        // In the horizontal BoxLayout the maximum size caps the Sex column at 40 pixels wide so it
        // does not take an equal share of the width; Modality below is capped at 70.
        sexPane.setMaximumSize(new Dimension(40, 200));
        sexPane.setLayout(new GridLayout(2, 1, 0, 6));
        sexPane.add(sexLabel);
        sexPane.add(sexField);

        JLabel accessionLabel = new JLabel("Accession");
        JTextField accessionField = new JTextField(mOrderHeader.getAccession());
        accessionField.setEditable(false);
        JPanel accessionPane = new JPanel();
        accessionPane.setLayout(new GridLayout(2, 1, 0, 6));
        accessionPane.add(accessionLabel);
        accessionPane.add(accessionField);

        JLabel modalityLabel = new JLabel("Modality");
        JTextField modalityField = new JTextField(mOrderHeader.getModality());
        modalityField.setEditable(false);
        JPanel modalityPane = new JPanel();
        modalityPane.setMaximumSize(new Dimension(70, 200));
        modalityPane.setLayout(new GridLayout(2, 1, 0, 6));
        modalityPane.add(modalityLabel);
        modalityPane.add(modalityField);

        mStudyPane.add(patientPane);
        mStudyPane.add(Box.createHorizontalStrut(6));
        mStudyPane.add(idPane);
        mStudyPane.add(Box.createHorizontalStrut(6));
        mStudyPane.add(dobPane);
        mStudyPane.add(Box.createHorizontalStrut(6));
        mStudyPane.add(sexPane);
        mStudyPane.add(Box.createHorizontalStrut(6));
        mStudyPane.add(accessionPane);
        mStudyPane.add(Box.createHorizontalStrut(6));
        mStudyPane.add(modalityPane);
    }

    /**
     * This method creates the impressions pane
     */
    private void createImpressionsPane() {
        // A 2x1 grid gives the previous impressions and the new impression editor equal heights.
        mImpressionsPane = new JPanel(new GridLayout(2, 1));
        mImpressionsPane.setBorder(new TitledBorder(new EtchedBorder(), " Impressions ", TitledBorder.LEFT, TitledBorder.TOP, new Font("Dialog", Font.BOLD, 12), null));

        //previous impressions
        JPanel previousPane = new JPanel(new BorderLayout());
        previousPane.setBorder(new EmptyBorder(6, 6, 6, 6));
        // updateUI is called again when the look and feel changes and resets colors, so the
        // override reapplies the theme background each time.
        mPreviousImpressionsTextPane = new JEditorPane() {
            @Override
            public void updateUI() {
                super.updateUI();
                setBackground(SyrobexTheme.getReportViewerBackground());
            }
        };

        // The content type has to be set before setText so the stored impression is parsed as
        // HTML, not shown as raw markup.
        mPreviousImpressionsTextPane.setContentType("text/html");
        mPreviousImpressionsTextPane.setEditable(false);
        // With no stored impression a placeholder sentence is wrapped in html/body tags and given
        // a body style rule with the theme colors and Arial 12; otherwise the stored HTML is shown
        // as it is.
        if (StringCheck.isStringBlank(mOrder.getImpression())) {
            String html = BrineVik.addHtmlAndBodyTags("No Impressions have been submitted.");
            mPreviousImpressionsTextPane.setText(html);

            BrineVik.addHtmlBodyRule(mPreviousImpressionsTextPane, SyrobexTheme.getReportViewerForeground(), SyrobexTheme.getReportViewerBackground(), "Arial", 12);
        } else {
            mPreviousImpressionsTextPane.setText(mOrder.getImpression());
        }

        previousPane.add(BorderLayout.NORTH, new JLabel("Previous Impressions"));
        previousPane.add(BorderLayout.CENTER, new JScrollPane(mPreviousImpressionsTextPane));

        //new impression
        JPanel newPane = new JPanel(new BorderLayout());
        newPane.setBorder(new EmptyBorder(6, 6, 6, 6));

        mImpressionAlertCheckButton = new JCheckBox("Alert ER physician");
        mImpressionAlertCheckButton.setToolTipText(ALERT_CHECK_BOX_TOOLTIP);

        // ImpressionEditor adds Ctrl+Enter submission and word wrap; no content type is set, so
        // getText returns the typed plain text.
        mNewImpressionTextPane = new ImpressionEditor() {
            /**
             * Keeps the background of the new impression pane in line with the theme
             */
            @Override
            public void updateUI() {
                super.updateUI();
                setBackground(SyrobexTheme.getReportViewerBackground());
            }
        };
        // A zero preferred size on the scroll pane means the grid layout decides how big the
        // editor area is, so long text does not push the window larger.
        JScrollPane newImpressionScrollPane = new JScrollPane(mNewImpressionTextPane);
        newImpressionScrollPane.setPreferredSize(new Dimension(0, 0));

        Box impressionLabelBox = Box.createHorizontalBox();
        JLabel newImpressionLabel = new JLabel("New Impression");
        impressionLabelBox.add(newImpressionLabel);
        impressionLabelBox.add(Box.createHorizontalGlue());
        impressionLabelBox.add(mImpressionAlertCheckButton);

        newPane.add(BorderLayout.NORTH, impressionLabelBox);
        // The box is built in every case and only hidden, so the layout stays the same whether or
        // not the feature is enabled.
        mImpressionAlertCheckButton.setVisible(mImpressionAlertFeatureSupported);
        newPane.add(BorderLayout.CENTER, newImpressionScrollPane);

        mImpressionsPane.add(previousPane);
        mImpressionsPane.add(newPane);
    }

    /**
     * This method creates the clinician pane and JLabels that make up the clinician pane
     */
    private void createClinicianPane() {
        mClinicianPane = new JPanel();
        mClinicianPane.setBorder(new TitledBorder(new EtchedBorder(), " Clinician Information "));
        // Two rows of four: the first row holds the labels and the second the matching fields, in
        // the same column order.
        mClinicianPane.setLayout(new GridLayout(2, 4, 6, 6));

        JLabel clinicianLabel = new JLabel("Name");
        JTextField clinicianField = new JTextField(mXmlUser.getFirstName() + " " + mXmlUser.getLastName());
        clinicianField.setEditable(false);

        JLabel usernameLabel = new JLabel("Username");
        JTextField usernameField = new JTextField(mXmlUser.getUsername());
        usernameField.setEditable(false);

        JLabel telephoneLabel = new JLabel("Telephone");
        // Telephone and pager start from the user's stored numbers but can be edited; the edited,
        // trimmed values are what submit sends.
        mTelephoneField = new JTextField(mXmlUser.getTelephone1()) {
            @Override
            public void updateUI() {
                super.updateUI();
                setBackground(SyrobexTheme.getReportViewerBackground());
                setForeground(SyrobexTheme.getReportViewerForeground());
            }
        };

        JLabel pagerLabel = new JLabel("Pager");
        mPagerField = new JTextField(mXmlUser.getTelephone2()) {
            @Override
            public void updateUI() {
                super.updateUI();
                setBackground(SyrobexTheme.getReportViewerBackground());
                setForeground(SyrobexTheme.getReportViewerForeground());
            }
        };

        mClinicianPane.add(clinicianLabel);
        mClinicianPane.add(usernameLabel);
        mClinicianPane.add(telephoneLabel);
        mClinicianPane.add(pagerLabel);
        mClinicianPane.add(clinicianField);
        mClinicianPane.add(usernameField);
        mClinicianPane.add(mTelephoneField);
        mClinicianPane.add(mPagerField);

    }

    /**
     * The method calls the EmergencyImpressionsClient in order to submit the new impression
     */
    private boolean submitNewImpression() {
        // Stays null on success; the blank check or a caught exception sets it, and that picks the
        // return value.
        String errorMessage = null;
        // Trimming first means an impression made only of whitespace is rejected the same as an
        // empty one, with no server call.
        if (StringCheck.isStringBlank(mNewImpressionTextPane.getText().trim())) {
            errorMessage = "Cannot submit empty impression text.";
        } else {
            try {
                // The call sends the local host name, username, contact numbers, accession,
                // impression text and alert flag, all trimmed. Any exception, such as a malformed
                // URL, a host name lookup failure or a server error, is caught and turned into the
                // message.
                EmergencyImpressionsClient.addImpression(new URL(mUrlString),
                                                         InetAddress.getLocalHost().getHostName(),
                                                         mXmlUser.getUsername().trim(),
                                                         mTelephoneField.getText().trim(),
                                                         mPagerField.getText().trim(),
                                                         mOrder.getAccession().trim(),
                                                         mNewImpressionTextPane.getText().trim(),
                                                         mImpressionAlertCheckButton.isSelected());
            } catch (Exception exception) {
                errorMessage = "Error submitting impression to server: " + exception.getMessage();
                mDebug.printException(errorMessage, exception);
            }
        }

        // On failure the message is logged and shown in a dialog, and false tells submit to keep
        // the window open with the text intact.
        if (errorMessage != null) {
            mDebug.printError(errorMessage);
            MultiMonitorOptionDialog.showMessageDialog(this, errorMessage,
                                                       "Error submitting impression",
                                                       JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Merges a formatted entry into the order's impression HTML. A blank impression is replaced by
     * the entry wrapped in style and body tags. Otherwise the entry plus "<p>\n" goes right after
     * "<body>\n" (lower case, then upper case), e.g. "<html><body>\nOLD" becomes
     * "<html><body>\nNEW<p>\nOLD". If neither tag is found the entry is simply prepended.
     */
    void updateImpression(String newImpression) {
        String currentImpression = mOrder.getImpression();
        if (StringCheck.isStringBlank(currentImpression)) {
            mOrder.setImpression(ImpressionsFormatter.addHtmlStyleAndBodyTags(newImpression));
        } else {
            int indexOfBodyStart = currentImpression.indexOf("<body>\n");

            if (indexOfBodyStart < 0) indexOfBodyStart = currentImpression.indexOf("<BODY>\n");

            if (indexOfBodyStart >= 0) {
                // The lowercase tag's length is also right for an uppercase match because both
                // tags are seven characters long.
                mOrder.setImpression(currentImpression.substring(0, indexOfBodyStart + "<body>\n".length()) + newImpression + "<p>\n" + currentImpression.substring(indexOfBodyStart + "<body>\n".length()));
            } else {
                mOrder.setImpression(newImpression + "<p>\n" + currentImpression);
            }
        }

        // refresh the reports pane only if it still shows the order we just updated
        Order currentOrder = mReportsPane.getCurrentOrder();
        // A reference comparison: if the user has since selected another order, mOrder is still
        // updated but the pane is left alone.
        if (currentOrder == mOrder) {
            mReportsPane.update(mExamId);
        }
    }

    /**
     * The Submit() method combines the report and a new impression and updates the report with that
     * combined data.
     */
    public void submit() {

        // The server is contacted first, so the local order is changed only after the server has
        // accepted the impression.
        if (submitNewImpression()) {
            //add the new impression to the mOrder object
            String hostname = "";
            try {
                hostname = InetAddress.getLocalHost().getHostName();
            } catch (Exception exception) {
                mDebug.printException("ImpressionsTool refresh error", exception);
            }

            // The timestamp is the local time at submission, formatted with mImpressionDateFormat,
            // together with the clinician's names, username, host and the edited contact numbers.
            String newImpression = ImpressionsFormatter.impressionToHtml(mNewImpressionTextPane.getText().trim(), mXmlUser.getLastName().trim(), mXmlUser.getFirstName().trim(), mXmlUser.getUsername().trim(), mImpressionDateFormat.format(new Date()), hostname, mTelephoneField.getText().trim(), mPagerField.getText().trim());
            updateImpression(newImpression);

            // The window is disposed only after the local order and reports pane have been
            // updated.
            dispose();
        } else {
            // On failure the window stays open and focus goes back to the editor so the text can
            // be corrected and resubmitted.
            mNewImpressionTextPane.requestFocusInWindow();
        }
    }

    /**
     * Discards the typed text without contacting the server or changing the order.
     */
    public void cancel() {
        dispose();
    }


    private void resetAlwaysOnTop() {
        // Applies the user's always-on-top preference to this window.
        AlwaysOnTop.setAlwaysOnTop(this, mUserPreferences.isAlwaysOnTop());
    }

    /**
     * setVisible(true) also passes through show(), so each time the window appears the
     * always-on-top preference is reapplied and the editor gets focus, ready for typing.
     */
    @Override
    public void show() {
        super.show();

        resetAlwaysOnTop();

        mNewImpressionTextPane.requestFocusInWindow();

    }

    /**
     * The actionPerformed() calls the appropriate method to submit() or cancel()
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Events are matched to a button by reference; events from any other source are ignored.
        if (event.getSource() == mSubmitButton) {
            submit();
        } else if (event.getSource() == mCancelButton) {
            cancel();
        }
    }

    /**
     * This class is the new impression window. It adds a key listener for ctrl+enter in order to
     * submit the impression
     */
    class ImpressionEditor extends JEditorPane {
        ImpressionEditor() {
            super();
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent keyEvent) {
                    // The modifiers must equal exactly the Ctrl mask, so combinations such as
                    // Ctrl+Shift+Enter do not submit.
                    if (keyEvent.getModifiers() == Event.CTRL_MASK && keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Runs the full submit path, so on success the window is disposed from
                        // inside this key handler.
                        submit();
                    }

                }
            });
        }

        /**
         * Tracking the viewport width sizes the editor to the scroll pane's visible width rather
         * than to the width of its longest line.
         */
        @Override
        public boolean getScrollableTracksViewportWidth() {
            // If this doesn't return true then you get no word wrapping in the JEditorPane.
            return true;
        }
    }

}
