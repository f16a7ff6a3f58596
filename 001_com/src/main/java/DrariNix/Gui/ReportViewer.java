/*
 * Builds a report viewer as a vertical split pane: patient demographics and the order list on top,
 * the reports pane below, with a menu bar installed on the owner frame and a row of buttons. The
 * constructor loads report data into a ReportViewerModel, then builds menus, buttons and panes in
 * that order, and the panes read the model and the current exam ID. Every menu item and button
 * carries an action command string and reports to the one ActionHandler. The current ExamId is
 * shared state: updateExamId replaces it, and getExamIdForUpdate may swap it for a best accession
 * match before the panes refresh. The class also audits report views, builds export dialogs, keeps
 * at most one impressions window, and saves the divider position as a fraction in the preferences.
 */
package DrariNix.Gui;

import Auditing.RemoteAuditSender;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Util.AlwaysOnTop;

import DrariNix.Export.BasicReportInformationProvider;
import DrariNix.Export.ExportConfiguration;
import DrariNix.Export.ReportExportDialog;
import DrariNix.Export.ReportExporter;
import DrariNix.Export.ReportExporterUtilities;
import DrariNix.Export.ReportExporterUtilities.ExamId;
import DrariNix.Export.ReportImageProvider;
import DrariNix.Export.ReportInformationProvider;
import DrariNix.Preferences.ReportViewerPreferenceProvider;
import DrariNix.Util.ReportViewerUtil;

import GartaTro.OrderHeader;
import GartaTro.Patient;

import UserXml.XmlUser;

import com.syrobex.datamodels.audit.AuditAction;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

import org.apache.commons.collections.Predicate;

/**
 * Split pane for displaying a patient and their examinations.
 */

public class ReportViewer extends JSplitPane {

   /**
    * Action command strings set on both the menu items and the buttons, so one ActionHandler can
    * tell the source's action apart whichever control fired.
    */
   public static final String EXPORT_ACTION = "EXPORT";
   public static final String CLOSE_ACTION = "CLOSE";
   public static final String ALWAYS_ON_TOP_ACTION = "ALWAYS_ON_TOP";
   public static final String CHANGE_VIEW_ACTION = "CHANGE_VIEW";
   public static final String ADD_IMPRESSION_ACTION = "ADD_IMPRESSION";

   private static final String EXPORT_LABEL = "Export to PDF";
   private static final String CLOSE_LABEL = "Close";
   private static final String ALWAYS_ON_TOP_LABEL = "Always On Top";
   private static final String CHANGE_VIEW_LABEL = "Change View";
   private static final String ADD_IMPRESSION_LABEL = "Add Impression";

   /**
    * Must be a JFrame at runtime, because determineRootPane casts it to install the menu bar and
    * default button.
    */
   private final Frame mOwner;
   private final XmlUser mXmlUser;
   private final URL mBaseUrl;
   private final ReportViewerPreferenceProvider mPreferenceProvider;
   private final ActionHandler mActionHandler;
   private final ExportConfiguration mExportConfiguration;
   private final File mTempExportDirectory;
   private final Debug mDebug;
   private ReportViewerModel mModel;
   
   /**
    * Current exam shown by the viewer. It starts from the constructor arguments, is replaced by
    * updateExamId, and can be swapped by getExamIdForUpdate for the best accession match.
    */
   private ExamId mExamId;
   /**
    * Mirrors the enabled state of the export button and menu item. It starts false, and only
    * setExportButtonsEnabled changes it.
    */
   private boolean mExportEnabled = false;

   private ReportImageProvider mReportImageProvider;
   private final OrderStatusProvider mOrderStatusProvider;

   private JPanel mNorthPane;
   private PatientDemographicsPane mPatientDemographicsPane;
   private ListOfOrdersPane mListOfOrdersPane;
   private ReportsPane mReportsPane;

   private JButton mAddImpressionButton;
   private JButton mExportButton;
   private JButton mCloseButton;

   private JMenu mFileMenu;
    private JMenu mViewMenu;
    
   private JMenu mToolsMenu;

   private JMenuItem mExportMenuItem;
   private JMenuItem mCloseMenuItem;
   private JCheckBoxMenuItem mAlwaysOnTopCheckboxMenuItem;
   private JMenuItem mChangeViewMenuItem;
   private JMenuItem mAddImpressionMenuItem;

   private IconCache mIconCache = new IconCache();
   
   /**
    * At most one live impressions window. It is reset to null when that window is closed so the
    * next request builds a fresh one.
    */
   ImpressionsTool mImpressionsTool;

   private final RemoteAuditSender mRemoteAuditSender;

   /** Used to supress repeated auditing of view report
    * where identical accession + username pairs are
    * seen over the same timeperiod.
    */
   private ReportAuditItem mOldReportAuditItem = null;

   /////////////////////////
   // Constructors
   /////////////////////////

   public ReportViewer(Frame aOwner, GartaTro.ReportViewer aReportViewerInterface, XmlUser aXmlUser, URL aBaseUrl,
                       String aAccessionNumber, String requestedProcedureId,
                       ReportViewerPreferenceProvider aPreferenceProvider, ActionHandler aActionHandler,
                       ReportImageProvider aReportImageProvider, ExportConfiguration aExportConfiguration,
                       File aTempExportDirectory, Predicate aXmlOrderHeaderFilter, Debug aDebug, RemoteAuditSender aRemoteAuditSender) {
      // Passes an empty status-code map, so OrderStatusProviderImpl finds no description for any
      // key and always shows the order's raw status.
      this(aOwner, aReportViewerInterface, aXmlUser, aBaseUrl, aAccessionNumber, requestedProcedureId, aPreferenceProvider,
    		  aActionHandler, aReportImageProvider, aExportConfiguration, aTempExportDirectory, aXmlOrderHeaderFilter, Collections.EMPTY_MAP, aDebug, aRemoteAuditSender);
   }

   public ReportViewer(Frame aOwner, GartaTro.ReportViewer aReportViewerInterface, XmlUser aXmlUser, URL aBaseUrl,
           String aAccessionNumber, String requestedProcedureId,
           ReportViewerPreferenceProvider aPreferenceProvider, ActionHandler aActionHandler,
           ReportImageProvider aReportImageProvider, ExportConfiguration aExportConfiguration,
           File aTempExportDirectory, Predicate aXmlOrderHeaderFilter,
           Map aOrderStatusCodesDescription, Debug aDebug, RemoteAuditSender aRemoteAuditSender) {
      super(JSplitPane.VERTICAL_SPLIT);
      mOwner = aOwner;
      mXmlUser = aXmlUser;
      mBaseUrl = aBaseUrl;
      mPreferenceProvider = aPreferenceProvider;
      mActionHandler = aActionHandler;
      mReportImageProvider = aReportImageProvider;
      mExportConfiguration = aExportConfiguration;
      mTempExportDirectory = aTempExportDirectory;
      // A null map is accepted here; getStatus then falls back to the raw status text.
      mOrderStatusProvider = new OrderStatusProviderImpl(aOrderStatusCodesDescription);
      mDebug = aDebug;

      mDebug.printTrace("ReportViewer invoked with accessionNumber ["+aAccessionNumber
              +"], requestedProcedureId ["+requestedProcedureId+"].");
      
      // The model has to exist before the north pane is built, because the demographics and order
      // list panes read their data from it.
      mModel = new ReportViewerModel(aReportViewerInterface, aXmlOrderHeaderFilter);
      mDebug.printTrace("ReportViewer obtained report data from server. IHE mode? " + mModel.isIheMode() );

      // Create the ExamId directly from the given accession number and
      // requestedProcedureId, without querying the model data.
      mExamId = new ExamId(aAccessionNumber, requestedProcedureId);

      // May be null, in which case auditViewReport sends nothing.
      mRemoteAuditSender = aRemoteAuditSender;
      
      // Menus are built before the buttons, so the enableImpression call inside buildMenuBar finds
      // no button yet and sets only the menu item. initControlButtons calls it again for the
      // button.
      buildMenuBar();

      initControlButtons();

      // Building the order list calls getExamIdForUpdate, which may already replace mExamId with a
      // best match at construction time.
      buildNorthPane();

      buildReportsPane();
   }

   /////////////////////////
   // Public methods
   /////////////////////////

   void setAlwaysOnTop(boolean aAlwaysOnTop) {
      // Stores the choice first so later resetAlwaysOnTop calls reapply it, then applies it to the
      // owner frame and the impressions window.
      mPreferenceProvider.setAlwaysOnTop(aAlwaysOnTop);
      AlwaysOnTop.setAlwaysOnTop(mOwner, aAlwaysOnTop);
      AlwaysOnTop.setAlwaysOnTop(mImpressionsTool, aAlwaysOnTop);
   }

   /** Sets this ReportViewer, and other owned resources, to always on
    * top or not, depending on the user preferences.
    */
   public void resetAlwaysOnTop() {
      // Reapplies the stored preference to the frames, for example after the impressions window
      // has been created.
      setAlwaysOnTop(mPreferenceProvider.isAlwaysOnTop());
   }

   private void buildMenuBar(){
      JMenuBar jMenuBar = new JMenuBar();
      jMenuBar.setBorder(BorderFactory.createRaisedBevelBorder());

      mFileMenu = new JMenu("File", true);
      mFileMenu.setRolloverEnabled(true);
      mFileMenu.setMnemonic(KeyEvent.VK_F);

      mViewMenu = new JMenu("View", true);
      mViewMenu.setRolloverEnabled(true);
      mViewMenu.setMnemonic(KeyEvent.VK_V);

      mToolsMenu = new JMenu("Tools", true);
      mToolsMenu.setRolloverEnabled(true);
      mToolsMenu.setMnemonic(KeyEvent.VK_T);

      mAlwaysOnTopCheckboxMenuItem = new JCheckBoxMenuItem(ALWAYS_ON_TOP_LABEL);
      mAlwaysOnTopCheckboxMenuItem.setActionCommand(ALWAYS_ON_TOP_ACTION);
      mAlwaysOnTopCheckboxMenuItem.addActionListener(mActionHandler);
      // The checkbox starts in step with the stored preference. The menu shows it only where
      // AlwaysOnTop reports support.
      mAlwaysOnTopCheckboxMenuItem.setSelected(mPreferenceProvider.isAlwaysOnTop());

      mCloseMenuItem = new JMenuItem(CLOSE_LABEL);
      mCloseMenuItem.setActionCommand(CLOSE_ACTION);
      mCloseMenuItem.addActionListener(mActionHandler);

      mExportMenuItem = new JMenuItem(EXPORT_LABEL);
      mExportMenuItem.setActionCommand(EXPORT_ACTION);
      // Export stays disabled until setExportButtonsEnabled(true) is called.
      mExportMenuItem.setEnabled(false);
      mExportMenuItem.addActionListener(mActionHandler);
      
      mChangeViewMenuItem = new JMenuItem(CHANGE_VIEW_LABEL);
      mChangeViewMenuItem.setActionCommand(CHANGE_VIEW_ACTION);
      mChangeViewMenuItem.addActionListener(mActionHandler);

      mAddImpressionMenuItem = new JMenuItem(ADD_IMPRESSION_LABEL);
      mAddImpressionMenuItem.setActionCommand(ADD_IMPRESSION_ACTION);
      mAddImpressionMenuItem.addActionListener(mActionHandler);
      // The true argument is overridden to false when the user lacks the impressions privilege.
      enableImpression(true); // enabled only if the user has the privilege

      mFileMenu.add(mExportMenuItem);
      mFileMenu.addSeparator();
      mFileMenu.add(mCloseMenuItem);

      if (AlwaysOnTop.isAvailable()) {
         mViewMenu.add(mAlwaysOnTopCheckboxMenuItem);
      }

      mViewMenu.add(mChangeViewMenuItem);
      
      mToolsMenu.add(mAddImpressionMenuItem);

      jMenuBar.add(mFileMenu);
      jMenuBar.add(mViewMenu);
      jMenuBar.add(mToolsMenu);

      // Replaces any menu bar the owner frame already had.
      determineRootPane().setJMenuBar(jMenuBar);
   }

   private JRootPane determineRootPane() {
      // Throws ClassCastException if the owner frame is not a JFrame.
      return ((JFrame) mOwner).getRootPane();
   }

   private void buildNorthPane() {
      mNorthPane = new JPanel(new BorderLayout());
      mNorthPane.setBorder(new EmptyBorder(12, 12, 12, 12));

      // The demographics pane takes NORTH and the order list takes CENTER, so the order list gets
      // the extra height inside the top half.
      buildPatientDemographicsPane(mNorthPane);
      buildListOfOrdersPane(mNorthPane);

      setTopComponent(mNorthPane);
   }

   private void buildPatientDemographicsPane(JPanel aNorthPane) {
      mPatientDemographicsPane = new PatientDemographicsPane(mModel.getReportData().getReportViewerHeader().getPatient());
      aNorthPane.add(BorderLayout.NORTH, mPatientDemographicsPane);
   }

   private void buildListOfOrdersPane(JPanel aNorthPane) {
      // The list starts with the order matching getExamIdForUpdate selected, or null when nothing
      // matches.
      mListOfOrdersPane = new ListOfOrdersPane(this, mModel.getReportData().getReportViewerHeader().getOrderHeaderList(),
                                               getExamIdForUpdate(), mModel.isIheMode(), mOrderStatusProvider);
      aNorthPane.add(BorderLayout.CENTER, mListOfOrdersPane);
   }

   private void buildReportsPane() {
      mReportsPane = new ReportsPane(this);
      mReportsPane.setBorder(new EmptyBorder(12, 12, 12, 12));
      setBottomComponent(mReportsPane);
   }

   public PatientDemographicsPane getPatienDemographicsPane() {
      return mPatientDemographicsPane;
   }

   public ListOfOrdersPane getListOfOrdersPane() {
      return mListOfOrdersPane;
   }

   public ReportsPane getReportsPane() {
      return mReportsPane;
   }

   public void updateExamId(String aAccessionNumber, String requestedProcedureId) {

      mDebug.printTrace("ReportViewer updated with accessionNumber ["+aAccessionNumber
              +"], requestedProcedureId ["+requestedProcedureId+"].");
      
      // getExamIdForUpdate runs once for each pane. The first call may already replace mExamId
      // with a best match, so the second call sees the replaced ID.
      mExamId = new ExamId(aAccessionNumber, requestedProcedureId);
      getListOfOrdersPane().updateSelection(getExamIdForUpdate());
      getReportsPane().update(getExamIdForUpdate());
   }

   /**
    * Returns the PACS key to use in an update command: the model's match for
    * the current exam ID if there is one, otherwise the best match by accession
    * number (which then becomes the current exam ID), otherwise null.
    */
   String getExamIdForUpdate() {
      // First query the model for a specified match:
      final String exactMatch = ReportExporterUtilities.getExamIdForUpdate(mModel, mExamId);
      // A non-null exact match leaves mExamId unchanged.
      if ( exactMatch != null ) {
         return exactMatch;
      } else {
         
         // If no exact model match, then try to find the best match
         // to our existing exam ID, simply comparing accession numbers.
         final ExamId bestExamId = ReportExporterUtilities.getExamIdWithBestMatch(mModel, mExamId.getAccessionNumber());
         if ( bestExamId == null ) {
            return null;
         } else {
            // Side effect: the current exam becomes the best match, so getAccession and getExamId
            // then report the matched exam rather than the requested one.
            mExamId = bestExamId;
            return bestExamId.getPacsKey();
         }
      }
   }


   public void updateReportImageProvider(ReportImageProvider aReportImageProvider){
      mReportImageProvider = aReportImageProvider;
   }

   public String getAccession(){
      return mExamId.getAccessionNumber();
   }

   public ExamId getExamId(){
      return mExamId;
   }
   
   public boolean isIheMode(){
      return mModel.isIheMode();
   }

   public Map getOrderMap(){
     return mModel.getOrderMap();
   }

   public Map getOrderHeaderMap(){
     return mModel.getOrderHeaderMap();
   }

   public Window getOwner(){
      return mOwner;
   }

   public Patient getPatient(){
      return mModel.getReportData().getReportViewerHeader().getPatient();
   }

   public XmlUser getUser(){
      return mXmlUser;
   }

   String getEitServletBaseURL(){
      try {
         // Keeps only protocol, host and port from the base URL and drops its path. A port of -1,
         // meaning none was given, produces a URL with no port part.
         return new URL(mBaseUrl.getProtocol(), mBaseUrl.getHost(), mBaseUrl.getPort(), "").toString();
      }
      catch (MalformedURLException e) {
         mDebug.printException("Unable to create URL for Eit Servlet", e);
         // Callers receive null on failure; createImpressionsTool passes this value on without
         // checking it.
         return null;
      }
   }

   public void setExportButtonsEnabled(boolean aEnabled){
      // Keeps the flag, the button and the menu item in step, so isExportEnabled matches what the
      // user sees.
      mExportEnabled = aEnabled;
      mExportButton.setEnabled(aEnabled);
      mExportMenuItem.setEnabled(aEnabled);
   }

   public boolean isExportEnabled(){
      return mExportEnabled;
   }
   
   private ReportInformationProvider createInformationProvider(String aExporterType){
      // The exporter type comes from the export configuration. Only the exact string
      // "RemoteExporter" selects remote behaviour; every other value falls through to local.
      if ("RemoteExporter".equals(aExporterType)) {
            //The remote exporter does the work in this case; only basic report
            //information needs to be filled in.
            return new BasicReportInformationProvider(ReportExporterUtilities.createBasicReportInformation(
               getReportsPane().getCurrentOrder().getAccession(),
               getReportsPane().getCurrentOrderHeader().getModality(),
               getPatient().getId(),
               getPatient().getName(),
               getReportsPane().getCurrentOrderHeader().getDescription(),
               isIheMode() ? getReportsPane().getCurrentOrder().getRequestedProcedureId(): null
               ));
      }

      // The local provider is keyed by the viewer's own ExamId, while createExporter's local
      // branch uses the reports pane's current exam ID.
      return ReportExporterUtilities.createLocalReportInformationProvider(getPatient(),
                                                                          getExamId(),
                                                                          getReportsPane().getCurrentOrder(),
                                                                          getReportsPane().getCurrentOrderHeader(),
                                                                          getOrderMap(),
                                                                          getOrderHeaderMap(),
                                                                          mReportImageProvider,
                                                                          isIheMode());
   }

   private ReportExporter createExporter(String aExporterType) {
      if ("RemoteExporter".equals(aExporterType)) {
         // The remote exporter receives the user's session ID and a one-element list holding the
         // current order's requested procedure ID.
         return ReportExporterUtilities.createRemoteExporter(mBaseUrl, mXmlUser.getUsername(), mXmlUser.getSessionId().getValue(),
                                                             getReportsPane().getCurrentOrder().getAccession(),
                                                             java.util.Collections.singletonList(getReportsPane().getCurrentOrder().getRequestedProcedureId()));
      }
      else {
         return ReportExporterUtilities.createLocalExporter(getPatient(), getReportsPane().getCurrentExamId(),  getOrderMap(), getOrderHeaderMap(),
                                                            mReportImageProvider, mOrderStatusProvider, isIheMode(), mExportConfiguration);
      }
   }

   public void showExportDialog(){
      // Both the information provider and the exporter are chosen from the same configured
      // exporter ID, so they always agree on remote or local.
      ReportInformationProvider reportInfo = createInformationProvider(mExportConfiguration.getExporterId());
      ReportExporter exporter = createExporter(mExportConfiguration.getExporterId());
      DebugManager.getDefault().printTrace("Launching Exporter Type: "+mExportConfiguration.getExporterId());
      (new ReportExportDialog(mOwner, reportInfo, exporter, mTempExportDirectory)).setVisible(true);
   }

   Debug getDebug(){
      return mDebug;
   }  
   
   ReportViewerPreferenceProvider getUserPreferences(){
      return mPreferenceProvider;
   }

   public boolean isAlwaysOnTopChecked() {
      return mAlwaysOnTopCheckboxMenuItem.isSelected();
   }

   public void changeView() {
      mReportsPane.changeInformationAreaView();
   }

   private boolean userHasAddImpressionPrivilege() {
      XmlUser user= getUser();
      // A null user never gets the impressions privilege.
      if (user == null) {
         return false;
      }
      // Grants the privilege only when MODIFY_EIT_IMPRESSIONS appears in the user's privilege
      // list.
      return user.getPrivileges().getPrivilegeList().contains(PrivilegeSet.MODIFY_EIT_IMPRESSIONS);
   }

   public IconCache getIconCache() {
      return mIconCache;
   }

   ImpressionsTool createImpressionsTool(){
      // Reuses the open window: it is shown again and restored from iconified state instead of
      // being built a second time.
      if (mImpressionsTool != null) {
         mImpressionsTool.setVisible(true);
         // Deiconify it if necessary
         mImpressionsTool.setState(Frame.NORMAL);
         return mImpressionsTool;
      }
      mImpressionsTool = new ImpressionsTool(mOwner, mReportsPane, mPreferenceProvider, getPatient(), mXmlUser, getEitServletBaseURL(),
                                             mModel.isImpressionAlertFeatureSupported(), mDebug);
      // windowClosed fires once the window is disposed, not when it is merely hidden. A hidden
      // window therefore stays in the field and is reused on the next call.
      mImpressionsTool.addWindowListener(new WindowAdapter(){
         @Override
         public void windowClosed(WindowEvent e) {
            mImpressionsTool = null;
         }
      });
      return mImpressionsTool;
   }

   public ImpressionsTool getCurrentImpressionTool(){
      return mImpressionsTool;
   }
   
   public JPanel createButtonsPanel(){
      // With Close as the root pane's default button, Enter closes the viewer when no other
      // component consumes it.
      determineRootPane().setDefaultButton(mCloseButton);

      final JPanel buttonPanel = new JPanel(new GridBagLayout());
      buttonPanel.setBorder(new EmptyBorder(8, 8, 8, 8));

      final GridBagConstraints gbc = new GridBagConstraints();
      int commonSpace = 8; // common spacing factor
      gbc.fill = GridBagConstraints.VERTICAL;
      // Each button gets 8 pixels on its left and right, so neighbouring buttons end up 16 pixels
      // apart. Each button occupies one cell in row 0, in columns 0 to 2.
      gbc.insets = new Insets(0, commonSpace, 0, commonSpace);
      gbc.gridwidth = 1;
      gbc.gridheight = 1;

      gbc.gridx = 0;
      gbc.gridy = 0;
      buttonPanel.add(mAddImpressionButton, gbc);
      gbc.gridx = 1;
      buttonPanel.add(mExportButton, gbc);
      gbc.gridx = 2;
      buttonPanel.add(mCloseButton, gbc);
      
      return buttonPanel;
   }
   private void initControlButtons(){
      /* Buttons */
      mAddImpressionButton = new JButton(ADD_IMPRESSION_LABEL, mIconCache.getImageIcon("/DrariNix/Gui/Icons/plus.png"));
      mAddImpressionButton.setActionCommand(ADD_IMPRESSION_ACTION);
      mAddImpressionButton.addActionListener(mActionHandler);
      // Repeated here because buildMenuBar ran before this button existed. This call sets the
      // button and the menu item again from the privilege check.
      enableImpression(true); // enabled only if the user has the privilege

      mExportButton = new JButton(EXPORT_LABEL, mIconCache.getImageIcon("/DrariNix/Gui/Icons/pdf-format-small.png"));
      mExportButton.setActionCommand(EXPORT_ACTION);
      mExportButton.addActionListener(mActionHandler);
      // Like the menu item, the export button starts disabled.
      mExportButton.setEnabled(false);

      mCloseButton = new JButton(CLOSE_LABEL);
      mCloseButton.setActionCommand(CLOSE_ACTION);
      mCloseButton.addActionListener(mActionHandler);
   }
   
   void enableImpression(boolean aEnable) {
      boolean enable = aEnable;
      // The privilege check overrides the argument, so enableImpression(true) still disables both
      // controls for a user without the privilege.
      if (!userHasAddImpressionPrivilege()) {
         enable = false;
      }
      // Null checks are needed because buildMenuBar calls this method before initControlButtons
      // has created the button.
      if (mAddImpressionButton != null) {
         mAddImpressionButton.setEnabled(enable);
      }
      if (mAddImpressionMenuItem != null) {
         mAddImpressionMenuItem.setEnabled(enable);
      }
   }

   /** Audits the viewing of a report.
    * 
    * Here we attempt to prevent duplicate audit entries for username + accession
    * pairs within ReportAuditItem.TIMETOLERANCE in milliseconds of the last audit
    * record for that item.
    */
   void auditViewReport(String accession) {
      if (mRemoteAuditSender!=null) {
         // Check if we are trying to audit the same report opening again
         // For the same username:
         final ReportAuditItem newReportAuditItem = new ReportAuditItem(getUser().getUsername(), accession);
         // Only the last item is remembered. Alternating views of accessions A, B, A are therefore
         // each audited, while a repeat of the same pair within the tolerance is not.
         if (!newReportAuditItem.equals(mOldReportAuditItem)) {
            mDebug.printTrace("Sending Audit View Report by User = "+getUser().getUsername()+" Acc. Num. = "+accession);
            mRemoteAuditSender.sendByUsernameAndAccession(getUser().getUsername(), accession, AuditAction.OPEN_REPORT_ACTION);
         }
         // The remembered item is replaced even when the audit is suppressed, so the window
         // slides. Views at 0s, 50s and 100s send only the first audit, because each later view is
         // within 60s of the one before.
         mOldReportAuditItem = newReportAuditItem;
         }
   }
   
   /**
    * Returns the formatted birth date of the patient, or an empty string if it is unknown.
    */
   public static String formatPatientBirthDate(Patient aPatient) {
      // Only the date part is formatted, with ReportViewerUtil.DEFAULT_DATE_FORMAT.
      final Calendar birthDate = aPatient.getBirthDate();
      if ( birthDate == null ) {
         return "";
      } else {
         return ReportViewerUtil.DEFAULT_DATE_FORMAT.format(birthDate.getTime());
      }
   }

   /**
    * Returns the result of formatting the StudyDateTime contained by the provided OrderHeader, if non-null; otherwise
    * the StudyDate if non-null; if both are null, then the provided aNotAvailable string.
    */
   public static String formatOrderHeaderStudyDateTime(OrderHeader aOrderHeader, String aNotAvailable) {
      // The full date-time takes priority; the date-only field is the fallback and uses the date
      // format without time.
      if (aOrderHeader.getStudyDateTime() != null) {
         return ReportViewerUtil.DEFAULT_DATETIME_FORMAT.format(aOrderHeader.getStudyDateTime().getTime());
      }
      else if (aOrderHeader.getStudyDate() != null) {
         return ReportViewerUtil.DEFAULT_DATE_FORMAT.format(aOrderHeader.getStudyDate().getTime());
      }
      else {
         return aNotAvailable;
      }
   }

   /**
    * Establish the PropertyChangeListener responsible for maintaining the
    * configuration of main divider location, etc. as the user makes changes.
    */
   public void setupPropertyChangeHandler() {
      // Each call adds another listener, so this is called once per viewer, at the end of
      // restoreViewerWindowSettings.
      addPropertyChangeListener(new PropertyChangeHandler(this));
   }

   /**
    * Applies the given window size and position, then restores the divider
    * locations from the user preferences.
    */
   public void restoreViewerWindowSettings(Dimension aSize, Point aPosition) {
      // Setting the preferred size and packing applies the size. Clearing it afterwards keeps the
      // frame from staying pinned to that size on later packs.
      mOwner.setPreferredSize(aSize);
      mOwner.pack();
      mOwner.setPreferredSize(null);
      mOwner.setLocation(aPosition);
      // The frame is validated before the divider is set, because a fractional divider location is
      // computed from the split pane's current size.
      mOwner.validate();
      updateDividerLocation(this, getUserPreferences().getMainDividerLocation());
      mReportsPane.restorePaneSettings();
      // The listener is added last, so the restoring divider change above is not written back to
      // the preferences.
      setupPropertyChangeHandler();
   }
   
   public static void updateDividerLocation(final JSplitPane aDialog, final double aDividerLocation) {
      // A proportional location such as 0.25 puts the divider a quarter of the way down the
      // available space. Invalidate and validate then lay the panes out again.
      aDialog.setDividerLocation(aDividerLocation);
      aDialog.invalidate();
      aDialog.validate();
   }

   
   /////////////////////////
   // Inner classes
   /////////////////////////
   public static class OrderStatusProviderImpl implements OrderStatusProvider {
      private final Map mOrderStatusCodesDescription;
      public OrderStatusProviderImpl(final Map aOrderStatusCodesDescription) {
         mOrderStatusCodesDescription = aOrderStatusCodesDescription;
      }
      
      public String getStatus(final OrderHeader aOrderHeader) {

         final String statusKey = aOrderHeader.getStatusConfigKey();
         final String statusDesc = aOrderHeader.getStatus();

         // Example: if key "X" maps to "Done" and the status is "Final", the result is "Done -
         // Final". An unmapped key, a null key or a null map returns just "Final".
         if (mOrderStatusCodesDescription != null && statusKey != null) {
            final String statusDisplay = (String)mOrderStatusCodesDescription.get(statusKey); 
            return (statusDisplay == null) ? statusDesc : statusDisplay+" - "+statusDesc;
         } else {
            return statusDesc;
         }
      }
   }

   /**
    * Used to implement checks on user settings of
    * main window divider location.
    */
   static class PropertyChangeHandler implements PropertyChangeListener {

      private final ReportViewer viewer;

      PropertyChangeHandler(final ReportViewer aViewer) {
         viewer = aViewer;
      }
      public void propertyChange(PropertyChangeEvent e) {

         // Only respond to dividerLocation changes while we are displayed:
         if (!viewer.isShowing()) {
            // Ignores changes made while hidden, such as during setup before the frame is shown,
            // so they are not stored.
            return;
         }
         if (e.getPropertyName() == JSplitPane.DIVIDER_LOCATION_PROPERTY) {
            // Space available to the two panes. For example, a height of 610 with a 10-pixel
            // divider gives 600, and a divider at 150 is stored as 0.25.
            final int panelSpace = viewer.getHeight() - viewer.getDividerSize();
            // A zero or negative space would divide by zero or give a meaningless fraction.
            if (panelSpace <= 0) {
               // No further processing will make any sense at this size, so 
               // we jump out here.
               return;
            }
            // Store the divider location as a fraction of the available height, clamped to [0, 1].
            final double mainDividerLocation = 
                  Math.min(Math.max((double)viewer.getDividerLocation()/panelSpace,
                        0d),
                        1d);
            // Stored as a fraction so restoreViewerWindowSettings can reapply it with
            // updateDividerLocation at any window size.
            viewer.getUserPreferences().setMainDividerLocation(mainDividerLocation); 
         } 

      }
   }

   /** A username and accession pair together with its creation timestamp.
    * Two items are equal if they have the same username and accession
    * and were created within TIMETOLERANCE of each other.
    */
   static class ReportAuditItem {
      
      /** Period in milliseconds within which no further audits
       * will be generated for a user and accession.
       */
      private static final int TIMETOLERANCE = 60*1000;

      /**
       * Username and accession must not be null, because equals calls equals on both of them.
       */
      private final String mUserName;
      private final String mAccessionNumber;
      
      /** Timestamp of item creation time */
      private final Date mTimestamp;
      
      ReportAuditItem(final String username, final String accessionNumber) {
         mAccessionNumber = accessionNumber;
         mUserName = username;
         // Set once at construction; equality compares these creation times.
         mTimestamp = new Date();
      }
      
      @Override
      public boolean equals(final Object other) {
         if (other == null) {
            return false;
         }
         else if (!(other instanceof  ReportAuditItem)) {
            return false;
         } else {
            final ReportAuditItem otherItem = (ReportAuditItem)other;
            // Example: the same user and accession created 30,000 ms apart are equal, while 60,000
            // ms or more apart they are not. This equality is not transitive, since items 0s and
            // 50s apart and items 50s and 100s apart are each equal, but the items 0s and 100s
            // apart are not.
            return mUserName.equals(otherItem.mUserName)
                   && mAccessionNumber.equals(otherItem.mAccessionNumber)
                   && Math.abs(mTimestamp.getTime() - otherItem.mTimestamp.getTime()) < TIMETOLERANCE;
         }
      }
   }
}
