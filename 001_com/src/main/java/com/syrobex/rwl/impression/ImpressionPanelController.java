/*
 * Builds the Swing panel that lists an order's emergency impressions and lets the user write and
 * submit a new one. All panel state lives in an ImpressionPanelState: each user action updates
 * that state and then calls repopulatePanel, which empties the one container and rebuilds it from
 * the order's impression list and the current panel option. A submission first shows the
 * impression as in transit, sends it in the background, and then either appends it to the order or
 * reopens the form with an error. With the emergency restriction on, opening the form also starts
 * a background lock check that can disable new impressions.
 */
package com.syrobex.rwl.impression;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.impression.ImpressionPanelState.ImpressionsPanelOption;
import com.syrobex.rwl.util.ui.GuiUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.exception.EmergencyImpressionException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

/**
 * Stateless helper: every method is static and keeps nothing between calls except what it stores
 * in the ImpressionPanelState passed in.
 */
class ImpressionPanelController {
   private static final String EMERGENCY_IMPRESSION_ERROR_DIALOG_TITLE = "Emergency Impression Not Possible";
   private static final String NEW_BUTTON_LABEL = "New";
   private static final String ADD_LABEL = "Add";
   private static final String CANCEL_LABEL = "Cancel";
   private static final String IS_ALERT_LABEL = "Discrepancy";

   /**
    * Contains an HTML line break, so it only displays correctly inside text that starts with
    * "<html>", such as the error label or the failure dialog.
    */
   private static final String ERROR_DIALOG_TEXT = "Error submitting impression.<br>Please contact your PACS Administrator.";
   /**
    * Centred form of the default error, used in the form's error label when no specific submission
    * message was stored.
    */
   private static final String SUBMISSION_ERROR_TEXT = "<center>" + ERROR_DIALOG_TEXT + "</center>";

   /**
    * Top inset in pixels above each listed impression after the first; the first one gets only 2.
    */
   private static final int SPACE_BETWEEN_IMPRESSIONS = 8;
   /**
    * Used both as the extra pixels added to the scroll pane's minimum size and as the top inset
    * between rows of the form and of an impression panel.
    */
   private static final int SCROLLPANE_PADDING = 3;

   /**
    * Creates the transparent container and its focus wrapper only on the first call for a given
    * state; later calls reuse that same container and just refill it. The returned component is
    * the one that every later repopulatePanel call empties and rebuilds.
    */
   public static JComponent createPanel(final ImpressionPanelState state) {
      if (state.getImpressionFocusableComponent() == null) {
         JPanel impressionPanel = new JPanel();
         impressionPanel.setOpaque(false);
         state.setImpressionFocusableComponent(new DefaultFocusableComponent(impressionPanel));
      }
      populatePanel(state);
      return state.getImpressionFocusableComponent().getComponent();
   }

   /**
    * Passing null and "" clears any in-transit impression and stored error message, so any screen
    * reached through this overload shows no error label and no in-transit entry.
    */
   static void repopulatePanel(ImpressionPanelState state, ImpressionsPanelOption option) {
      repopulatePanel(state, option, null, "");
   }

   private static void repopulatePanel(ImpressionPanelState state,
                                       ImpressionsPanelOption panelOption,
                                       WorklistImpression inTransitImpression,
                                       String errorMessage) {
      // The state is updated before rebuilding because populatePanel and createNewImpressionForm
      // read everything they show from the state, not from parameters.
      state.setTemporaryImpression(inTransitImpression);
      state.setImpressionSendErrorMessage(errorMessage);
      state.setImpressionPanelOption(panelOption);

      populatePanel(state);

      // The container's children were removed and re-added, so revalidate is needed for the layout
      // to be recomputed.
      state.getImpressionFocusableComponent().getComponent().revalidate();
   }

   /**
    * Empties the container and lays it out again from the state: an optional New button or
    * new-impression form at the top, then one panel per impression, then an optional Export PDF
    * button. No components from earlier builds are kept; anything the user typed survives only
    * through the state's temporary text and impression.
    */
   private static void populatePanel(final ImpressionPanelState state) {
      JComponent container = state.getImpressionFocusableComponent().getComponent();
      container.removeAll();
      container.setLayout(new GridBagLayout());
      GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

      List<WorklistImpression> impressions = getSortedImpressions(state.getOrder());
      final ImpressionsPanelOption impressionPanelOption = state.getImpressionPanelOption();

      // The impression being sent goes first in the list, so it is numbered highest and shown
      // right below the form or button position.
      if (impressionPanelOption == ImpressionsPanelOption.SHOW_IN_TRANSIT_IMPRESSION) {
         impressions.add(0, state.getTemporaryImpression());
      }
      // Counts the listed impressions, including the in-transit one. When the form is shown it
      // takes the next number, so titles run from the form's number down to 1. For example, with
      // two stored impressions and the form open, maxImpressions is 3: the form is "Impression 3
      // of 3" and the listed ones are "Impression 2 of 3" and "Impression 1 of 3".
      final int selectedImpressions = impressions.size();
      int maxImpressions = selectedImpressions;

      if (impressionPanelOption == ImpressionsPanelOption.SHOW_NEW_IMPRESSION_FORM) {
         maxImpressions++;
         container.add(createNewImpressionForm(getImpressionTitle(maxImpressions, maxImpressions), state),
                       builder.setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
      } else if (impressionPanelOption == ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON) {
         // The button only holds an action that switches to the form; the form itself is built on
         // the next repopulation.
         container.add(new JButton(createShowFormAction(NEW_BUTTON_LABEL, state)),
                       builder.setFill(GridBagConstraints.NONE, 1.0, 0.0)
                              .setAnchor(GridBagConstraints.WEST)
                              .getConstraints());
      }

      // Titles count down from the total while rows count up from 1, so the first entry in the
      // list gets the highest number.
      int impressionIndex = selectedImpressions;
      int row = 1;
      for (WorklistImpression displayedImpression : impressions) {
         container.add(createImpressionPanel(getImpressionTitle(impressionIndex, maxImpressions),
                                             displayedImpression),
                       builder.setLocation(0, row).setInsets(row > 1 ?
               SPACE_BETWEEN_IMPRESSIONS : 2, 0, 0, 0).getConstraints());
         impressionIndex--;
         row++;
      }

      // Add "Export Report" button.
      WorklistDataService dataService = WorklistDataServiceRegistry.lookup(state.getOrder());
      // The export button needs three things: the site setting that allows exporting impressions
      // alone, no Report property on the order, and at least one listed impression. The in-transit
      // impression counts toward that last check.
      if (dataService.getSiteConfiguration().getCanExportImpressionsOnly()
            && state.getOrder().getProperty(WorklistOrder.Report) == null && !impressions.isEmpty()) {

         final JButton exportToPdf = new JButton("Export PDF");
         container.add(exportToPdf,
               builder.setLocation(0, row)
                  .setInsets(5, 0, 0, 0)
                  .setFill(GridBagConstraints.NONE, 0.0, 0.0)
                  .setAnchor(GridBagConstraints.SOUTHEAST)
                  .getConstraints());
         exportToPdf.addActionListener(createExportToPdfAction(state, container));

      }

   }

   /**
    * The listener keeps the state and component it was created with, and reads the export action
    * and rendering information from the state only when the button is clicked.
    */
   private static ActionListener createExportToPdfAction(final ImpressionPanelState state, final Component component) {
      return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               state.getExportAction().fireExportReport(state.getReportRenderingServiceInformation(), component);
            }
      };
   }

   /**
    * Stacks three rows: the title, the impression text, and the author line. The text is
    * highlighted with the theme's alert colour when the impression is flagged as an alert.
    */
   private static JComponent createImpressionPanel(String impressionTitle, WorklistImpression displayedImpression) {
      JPanel container = new JPanel(new GridBagLayout());
      container.setOpaque(false);
      GridBagBuilder builder = new GridBagBuilder().setSize(1, 1)
                                                   .setAnchor(GridBagConstraints.NORTHWEST)
                                                   .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

      int row = 0;
      container.add(createTitle(impressionTitle), builder.setLocation(0, row).setInsets(0, 0, 4, 0).getConstraints());

      JPanel impressionText = KeyValuePanelFactory.buildKeyValuePanel("", displayedImpression.getImpressionText(),
                                                                      true);
      if (displayedImpression.isAlert()) {
         impressionText.setBackground(SyrobexTheme.getEmergencyImpressionAlertColor());
         // The panel has to be opaque for the background colour set just above to be painted.
         impressionText.setOpaque(true);
      }
      row++;
      container.add(impressionText, builder.setLocation(0, row).getConstraints());

      // Expects the impression to have an author with a person name; all author fields are read
      // without null checks.
      JPanel enteredByPanel = createEnteredByPanel(displayedImpression.getAuthor().getPersonName().getLastName(),
                                                   displayedImpression.getAuthor().getPersonName().getFirstName(),
                                                   displayedImpression.getAuthor().getUsername(),
                                                   displayedImpression.getTelephone1(),
                                                   displayedImpression.getTelephone2(),
                                                   displayedImpression.getLastUpdatedDate());
      row++;
      container.add(enteredByPanel,
                    builder.setLocation(0, row).setInsets(SCROLLPANE_PADDING, 0, 0, 0).getConstraints());

      return container;
   }

   private static JPanel createTitle(String title) {
      return KeyValuePanelFactory.buildTitlePanel(title, true);
   }

   /**
    * The date parameter is shown as part of the credentials string, so stored impressions pass
    * their last-updated date and the new form passes the current time.
    */
   private static JPanel createEnteredByPanel(String lastName,
                                              String firstName,
                                              String username,
                                              String telephone1,
                                              String telephone2,
                                              Date lastUpdatedDate) {
      return KeyValuePanelFactory.buildKeyValuePanel("Entered by",
                                                     GuiUtils.buildUserCredentialsString(lastName, firstName, username,
                                                                                         telephone1, telephone2,
                                                                                         lastUpdatedDate), true);
   }

   /**
    * Returns the action behind the New button. It opens the form at once and focuses its text
    * area. When the emergency restriction is on, it also starts a background check whose result
    * can later replace the form with the disabled view.
    */
   static Action createShowFormAction(String label, final ImpressionPanelState state) {
      return new AbstractAction(label) {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (state.isEmergencyImpressionRestrictionOn()) {
               // Only starts the asynchronous query and returns straight away; the form below is
               // shown before the result arrives.
               checkPossibleToAddImpression();
            }
             repopulatePanel(state, ImpressionsPanelOption.SHOW_NEW_IMPRESSION_FORM);

             // The form build just above registered the text area as the default focus target, so
             // this focuses the freshly created text area.
             JComponent defaultFocusableComponent = state.getImpressionFocusableComponent().getDefaultFocusableComponent();
             if (defaultFocusableComponent != null) {
                defaultFocusableComponent.requestFocus();
            }
         }

         // Fetches the order again from the worklist service without its reports, looked up by
         // accession number. The task handle is kept in the state so discardImpression can cancel
         // the check if the user cancels first.
         private void checkPossibleToAddImpression() {
            Callable<WorklistOrder> task = new Callable<WorklistOrder>() {
               @Override
               public WorklistOrder call() throws Exception {
                  return WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(
                                                        WorklistDataServiceRegistry
                                                           .lookup(state.getOrder())
                                                           .getWorklistService(),
                                                        state.getOrder().getAccessionNumber());
               }
            };
            CallAdapter<WorklistOrder> callback = new CallAdapter<WorklistOrder>() {
               @Override
               public void handleSuccess(WorklistOrder order) {
                  // If the server has no order for the accession, the lookup is only logged and
                  // the form stays open.
                  if (order == null) {
                     DebugManager.getDefault().printError("Worklist order not found on server for accession: "
                           + state.getOrder().getAccessionNumber());
                     return;
                  }
                  Set<WorklistUser> lockOwnerWorklistUsers = WorklistOrderUtils.getLockOwnersWorklistUsers(order);
                  if (isBeingDictated(order, lockOwnerWorklistUsers)
                        || com.syrobex.rwl.util.WorklistOrderUtils.isAfterCm(order)) {
                     // Names only the first lock owner returned by the set. With no owners the
                     // dialog gets null and shows the "has been dictated" wording instead.
                     showDialog(lockOwnerWorklistUsers.isEmpty()? null : lockOwnerWorklistUsers.iterator().next().getFullName());
                     repopulatePanel(state, ImpressionsPanelOption.DISABLE_NEW_IMPRESSIONS);
                  }
               }


               // Counts as being dictated only when the order has a lock owner, the lock type is
               // not "dictate-reserved", and the first owner is not the current user. A lock held
               // by the user themself, or a reserved lock, does not block the impression.
               private boolean isBeingDictated(WorklistOrder order, Set<WorklistUser> owners) {
                  return !owners.isEmpty() && !com.syrobex.rwl.util.WorklistOrderUtils.getLockType(order).equals("dictate-reserved")
                        && !owners.iterator().next().getUsername().equals(state.getUserName());
               }

               @Override
               public void handleException(Exception e) {
                  DebugManager.getDefault().printException("Error obtaining list of users with dictation lock for " + state.getOrder(), e);
               }

               @Override
               public void handleFinally() {
                  // Runs after success or failure, clearing the handle so a later cancel does not
                  // reach a finished task.
                  state.setTaskController(null);
               }
            };
            // Results come back through the event-thread invoker, so the callback's repopulation
            // and dialog happen on the Swing thread.
            state.setTaskController(CallableUtilities.execute(
                  task, callback, Invoker.EVENT_THREAD_INVOKER));

         }

         // Uses the frame that holds the panel as the dialog's parent. A blank or null user name
         // selects the generic "has been dictated" message.
         final void showDialog(String userName) {
            JFrame frame = GuiUtilities.getAncestorOfClass(
                  state.getImpressionFocusableComponent().getComponent(), JFrame.class);
            String message = StringCheck.isStringBlank(userName) ?
                  "The order has been dictated."
                  : "The order is locked for dictation by " + userName + ".";
            MultiMonitorOptionDialog.showMessageDialog(
                  frame,
                  "It is not possible to create an emergency impression at this time.\n"
                  + message,
                  EMERGENCY_IMPRESSION_ERROR_DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
         }
      };
   }

   /**
    * Builds the entry form from the state, so it comes back as it was after every repopulation.
    * The checkbox starts from the stored high-priority flag and the text area from the stored
    * temporary text. If the state holds a failed in-transit impression, that impression's text,
    * alert flag and an error banner replace those values.
    */
   private static JComponent createNewImpressionForm(String title, final ImpressionPanelState state) {
      JPanel titlePanel = createTitle(title);

      final JCheckBox isAlertCheckbox = new JCheckBox(IS_ALERT_LABEL);
      isAlertCheckbox.setHorizontalAlignment(SwingConstants.RIGHT);
      isAlertCheckbox.setSelected(state.getIsHighPriority());
      isAlertCheckbox.addActionListener(createHighPriorityCheckboxListener(state));
      isAlertCheckbox.setOpaque(false);

      final JTextArea impressionTextArea = new JTextArea();
      impressionTextArea.setRows(5);
      // Fixing the minimum at the five-row preferred size stops the layout from shrinking the text
      // area below five lines.
      impressionTextArea.setMinimumSize(impressionTextArea.getPreferredSize());
      impressionTextArea.setWrapStyleWord(true);
      impressionTextArea.setLineWrap(true);
      // This text is set before the document listener is attached, so restoring it does not fire
      // the listener.
      impressionTextArea.setText(state.getTemporaryImpressionText());

      JScrollPane impressionTextAreaScrollPane = new JScrollPane(impressionTextArea);
      impressionTextAreaScrollPane.setMinimumSize(
            new Dimension(impressionTextArea.getMinimumSize().width + SCROLLPANE_PADDING,
                          impressionTextArea.getMinimumSize().height + SCROLLPANE_PADDING));

      // The entered-by line shows the current user with the current time, since the impression
      // does not exist yet.
      WorklistDataServiceUser worklistUser = WorklistDataServiceRegistry.lookupUser(state.getOrder());
      JPanel enteredByPanel = createEnteredByPanel(worklistUser.getLastName(),
                                                   worklistUser.getFirstName(),
                                                   worklistUser.getUsername(),
                                                   worklistUser.getTelephone1(),
                                                   worklistUser.getTelephone2(),
                                                   new Date());

      Action addAction = createAddAction(ADD_LABEL, state, impressionTextArea, isAlertCheckbox);
      // The button starts disabled unless restored text is present. After that, the document
      // listener keeps it in step with the trimmed text.
      addAction.setEnabled(!StringCheck.isStringBlank(state.getTemporaryImpressionText()));
      JButton okButton = new JButton(addAction);
      DocumentListener impressionDocumentListener =
            createImpressionDocumentListener(impressionTextArea, state, addAction);

      impressionTextArea.getDocument().addDocumentListener(impressionDocumentListener);

      JButton cancelButton = new JButton(createCancelAction(CANCEL_LABEL, state));

      JLabel errorMessageLabel = null;
      // Only present after a failed submission reopened the form. Setting the text here happens
      // after the listener is attached, so it fires the listener: the impression's text is copied
      // back into the state's temporary text and Add is enabled.
      if (state.getTemporaryImpression() != null) {
         WorklistImpression impression = state.getTemporaryImpression();
         isAlertCheckbox.setSelected(impression.isAlert());
         impressionTextArea.setText(impression.getImpressionText());

         String errorMessage = StringCheck.isStringBlank(state.getImpressionSendErrorMessage()) ?
               SUBMISSION_ERROR_TEXT : state.getImpressionSendErrorMessage();

         // The "<html>" prefix makes the label render the line breaks and centring tags in the
         // message.
         errorMessageLabel = new JLabel("<html>" + errorMessage);
         errorMessageLabel.setBackground(SyrobexTheme.getStatCaseHighlightColor());
         errorMessageLabel.setOpaque(true);
         errorMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
         errorMessageLabel.setIcon(DesktopUtilitiesGuiCache.loadImage("warning.png"));
      }

      JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
      buttonPanel.setOpaque(false);
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);

      // Recorded so that createShowFormAction can focus the text area after opening the form.
      state.getImpressionFocusableComponent().setDefaultFocusableComponent(impressionTextArea);

      return layoutNewImpressionForm(titlePanel, isAlertCheckbox, impressionTextAreaScrollPane, enteredByPanel,
                                     buttonPanel, errorMessageLabel);
   }

   /**
    * Lays the form out on a two-column grid. The title is on the left and the Discrepancy checkbox
    * on the right of the first row. An optional error banner and then the text area each span both
    * columns. The last row holds the entered-by line on the left and the Add/Cancel buttons on the
    * right.
    */
   private static JComponent layoutNewImpressionForm(JPanel titlePanel,
                                                     JCheckBox isAlertCheckbox,
                                                     JScrollPane impressionTextAreaScrollPane,
                                                     JPanel enteredByPanel,
                                                     JPanel buttonPanel,
                                                     JLabel errorMessageLabel) {
      JPanel container = new JPanel(new GridBagLayout());
      container.setOpaque(false);
      GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST);
      GridBagBuilder trailingBuilder = builder.setAnchor(GridBagConstraints.EAST);

      int row = 0;
      container.add(titlePanel, builder.setLocation(0, row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
      container.add(isAlertCheckbox, trailingBuilder.setLocation(1, row).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
            .setAnchor(GridBagConstraints.NORTHEAST).getConstraints());

      // The banner takes its own row only when present; otherwise the row counter skips it and the
      // text area moves up.
      if (errorMessageLabel != null) {
         row += 1;
         container.add(errorMessageLabel, builder.setLocation(0, row)
                                                 .setSize(2, 1)
                                                 .setInsets(SCROLLPANE_PADDING, 0, 0, 0)
                                                 .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                                                 .setAnchor(GridBagConstraints.CENTER).getConstraints());
      }

      row += 1;
      // The only component with vertical weight, so any extra height goes to the text area.
      container.add(impressionTextAreaScrollPane, builder.setLocation(0, row)
                                                         .setSize(2, 1)
                                                         .setInsets(SCROLLPANE_PADDING, 0, 0, 0)
                                                         .setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                                                         .getConstraints());

      row += 1;
      container.add(enteredByPanel,
                    builder.setLocation(0, row)
                           .setSize(1, 1)
                           .setInsets(SCROLLPANE_PADDING, 0, 0, 0)
                           .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                           .getConstraints());
      container.add(buttonPanel,
                    builder.setLocation(1, row).setInsets(10, 3, 0, 0).getConstraints());
      return container;
   }

   /**
    * Keeps the state's high-priority flag in step with the checkbox, so the choice is still there
    * when the form is rebuilt.
    */
   private static ActionListener createHighPriorityCheckboxListener(final ImpressionPanelState state) {
      return new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            JCheckBox isAlertCheckbox = (JCheckBox) actionEvent.getSource();
            state.setIsHighPriority(isAlertCheckbox.isSelected());
         }
      };
   }

   /**
    * Listens for insertions and removals, the only events that change plain-text content. Each
    * change re-evaluates the Add button and copies the raw, untrimmed text into the state. That
    * copy is what lets the typed text survive a rebuild of the panel.
    */
   private static DocumentListener createImpressionDocumentListener(final JTextArea impressionTextArea,
                                                                    final ImpressionPanelState state,
                                                                    final Action addAction) {
      return new DocumentListener() {
         @Override
         public void changedUpdate(DocumentEvent event) {
         }

         @Override
         public void insertUpdate(DocumentEvent event) {
            updateAddAction();
            saveDocument();
         }

         @Override
         public void removeUpdate(DocumentEvent event) {
            updateAddAction();
            saveDocument();
         }

         private void updateAddAction() {
            String impressionText = impressionTextArea.getText();
            // Trimmed before the blank check so that text made only of whitespace keeps Add
            // disabled.
            if (impressionText != null) {
               impressionText = impressionText.trim();
            }
            addAction.setEnabled(!StringCheck.isStringBlank(impressionText));
         }

         private void saveDocument() {
            state.setTemporaryImpressionText(impressionTextArea.getText());
         }
      };
   }

   /**
    * Reads the text and checkbox when clicked rather than when created, so the current values are
    * submitted.
    */
   private static Action createAddAction(String label, final ImpressionPanelState state,
                                         final JTextArea impressionTextArea,
                                         final JCheckBox isAlertCheck) {
      return new AbstractAction(label) {
         @Override
         public void actionPerformed(ActionEvent event) {
            submitImpression(state, impressionTextArea.getText(), isAlertCheck.isSelected());
         }
      };
   }

   private static Action createCancelAction(String label, final ImpressionPanelState state) {
      return new AbstractAction(label) {
         @Override
         public void actionPerformed(ActionEvent event) {
            discardImpression(state);
         }
      };
   }

   /**
    * Clears the draft text and the alert flag, cancels any pending lock check, and goes back to
    * the New button. Calling repopulatePanel with two arguments also drops any in-transit
    * impression and error message.
    */
   static void discardImpression(ImpressionPanelState state) {
      state.setTemporaryImpressionText(null);
      state.setIsHighPriority(false);
      if (state.getTaskController() != null) {
         state.getTaskController().cancel();
      }
      repopulatePanel(state, ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON);
   }

   /**
    * Ignores blank input. Otherwise it builds the impression from the logged-in service user and
    * shows it as in transit. It then sends it in the background and, when done, either appends it
    * to the order or reports the failure.
    */
   static void submitImpression(final ImpressionPanelState state,
                                String impressionText,
                                boolean isAlert) {
      if (impressionText != null) {
         impressionText = impressionText.trim();
      }
      // A blank or whitespace-only submission is only logged; the panel is left exactly as it was.
      if (StringCheck.isStringBlank(impressionText)) {
         DebugManager.getDefault().printTrace("Blank impression submission skipped.");
         return;
      }

      DebugManager.getDefault().printTrace("Submitting new impression for " +
                                           new WorkflowItemId(state.getOrder().getAccessionNumber(),
                                                              state.getOrder().getPatient().getPatientId()));

      // The draft is cleared before sending. If the send fails, the text comes back from the
      // in-transit impression rather than from the draft.
      state.setTemporaryImpressionText(null);

      final WorklistDataService service = WorklistDataServiceRegistry.lookup(state.getOrder());
      WorklistDataServiceUser worklistUser = service.getUser();
      final WorklistImpression impression = createImpression(
            worklistUser.getFirstName(), worklistUser.getLastName(),
            worklistUser.getUsername(), impressionText,
            worklistUser.getTelephone1(), worklistUser.getTelephone2(), isAlert);

      // Runs off the event thread and identifies the order by accession number and patient id. Its
      // return value is always null; only success or an exception matters to the callback.
      Callable<Object> sendImpressionTask = new Callable<Object>() {
         @Override
         public Object call() throws Exception {
            WorklistOrder order = state.getOrder();
            WorkflowItemId orderId = new WorkflowItemId(order.getAccessionNumber(),
                                                                  order.getPatient().getPatientId());
            long before = System.currentTimeMillis();
            service.getWorkflowServices().addEmergencyImpression(orderId, impression);
            DebugManager.getDefault().printTrace(">> Sending impressions took: "
                                                 + (System.currentTimeMillis() - before) + " ms");
            return null;
         }
      };

      // Taken before the panel is rebuilt and before the send, so the failure report has a parent
      // frame even if the panel is later removed from its window.
      final JFrame frame = GuiUtilities.getAncestorOfClass(
            state.getImpressionFocusableComponent().getComponent(), JFrame.class);
      CallAdapter<Object> callback = new CallAdapter<Object>() {
         @Override
         public void handleSuccess(Object aVoid) {
            DebugManager.getDefault().printTrace("Successfully submitted impression.");
            // Adding the impression to the order's list before repopulating is what makes it show
            // up as a stored impression instead of in transit.
            appendImpression(state, impression);
            repopulatePanel(state, ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON);
         }

         @Override
         public void handleException(Exception e) {
            String errorMessage = getErrorMessage(e);
            reportSubmissionFailure(state, frame, impression, errorMessage);
            DebugManager.getDefault().printException("Error submitting emergency impression", e);
         }

         // Chooses the message shown on failure. An EmergencyImpressionException with a lock owner
         // names that owner. One without an owner asks the user to retry later. Any other
         // exception gets the generic contact-administrator text.
         private String getErrorMessage(Exception e) {
            String errorMessage = ERROR_DIALOG_TEXT;
            if (e instanceof EmergencyImpressionException) {
               String lockOwner = ((EmergencyImpressionException) e).getLockOwner();
               if (StringUtils.isEmpty(lockOwner)) {
                  errorMessage = "Unable to add the impression. Try again in a few minutes";
               } else {
                  errorMessage = "Unable to add the impression because the order<br> is locked for dictation by " + lockOwner;
               }
            }
            return errorMessage;
         }
      };

      // Shows the in-transit impression before the task is started, so the user sees it at once
      // rather than an empty form while the send is running.
      repopulatePanel(state, ImpressionsPanelOption.SHOW_IN_TRANSIT_IMPRESSION, impression, "");
      CallableUtilities.execute(sendImpressionTask, callback, Invoker.EVENT_THREAD_INVOKER);
   }

   /**
    * If the panel still sits inside a frame, the form is reopened with the failed impression and
    * the error so the user can resubmit. Otherwise the panel is no longer displayed, and the
    * failure goes to a dialog that repeats the patient, accession number, distinct study
    * descriptions and impression text, so the text is still visible to the user.
    */
   static void reportSubmissionFailure(final ImpressionPanelState state, JFrame frame, WorklistImpression impression,
                                       String errorMessage) {
      if (GuiUtilities.getAncestorOfClass(state.getImpressionFocusableComponent().getComponent(), JFrame.class) != null) {
         repopulatePanel(state, ImpressionsPanelOption.SHOW_NEW_IMPRESSION_FORM, impression, errorMessage);
      } else {
         WorklistOrder order = state.getOrder();
         // Collects the distinct non-null study descriptions of the order's requested procedures,
         // one per HTML line.
         String studyDescriptions = StringJoin.collectionJoin(
               ExtractorUtilities.collectNonNullDistinctValues(
                     WorklistRequestedProcedure.StudyDescription, order.getRequestedProcedures()), "<br>");
         MultiMonitorOptionDialog.showMessageDialog(
               frame,
               new StringBuilder("<html>")
                     .append(errorMessage)
                     .append("<br><br>Patient: ")
                     .append(order.getPatient().getFullName())
                     .append(", ")
                     .append(order.getPatient().getPatientId())
                     .append("<br>Accession Number: ")
                     .append(order.getAccessionNumber())
                     .append("<br><br>")
                     .append(studyDescriptions)
                     .append("<br>")
                     .append("Impression: ")
                     .append(impression.getImpressionText())
                     .append(impression.isAlert() ? "<br>" + IS_ALERT_LABEL : "")
                     .toString(),
               EMERGENCY_IMPRESSION_ERROR_DIALOG_TITLE, JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Replaces the order's impression list with a new list holding the old entries plus the new
    * one, leaving the old list object unchanged. It expects the order's impression list to be
    * non-null.
    */
   static void appendImpression(ImpressionPanelState state, WorklistImpression impression) {
      List<WorklistImpression> existingImpressionsList = (List<WorklistImpression>) state.getOrder()
            .getProperty(WorklistOrder.ImpressionList);
      List<WorklistImpression> newImpressionList = new ArrayList<WorklistImpression>(existingImpressionsList.size() + 1);
      newImpressionList.addAll(existingImpressionsList);
      newImpressionList.add(impression);
      state.getOrder().setProperty(WorklistOrder.ImpressionList, newImpressionList);
   }

   /**
    * Builds an impression stamped with the current time and this machine's host name. If the local
    * host cannot be resolved, the failure is logged and an empty host name is stored, so
    * submission still goes ahead.
    */
   private static WorklistImpression createImpression(String firstName, String lastName, String userName,
                                                      String impressionText, String telephone1, String telephone2,
                                                      boolean isAlert) {
      WorklistUser author = new WorklistUser(userName, new WorklistPersonName(firstName, lastName));
      WorklistImpression impression = new WorklistImpression();
      impression.setProperty(WorklistImpression.ImpressionText, impressionText);
      impression.setProperty(WorklistImpression.Author, author);
      impression.setProperty(WorklistImpression.LastUpdated, new Date());
      try {
         impression.setProperty(WorklistImpression.Hostname, InetAddress.getLocalHost().getHostName());
      } catch (UnknownHostException e) {
         DebugManager.getDefault().printException("Could not determine localhost, using the empty string", e);
         impression.setProperty(WorklistImpression.Hostname, "");
      }
      impression.setProperty(WorklistImpression.Telephone1, telephone1);
      impression.setProperty(WorklistImpression.Telephone2, telephone2);
      impression.setProperty(WorklistImpression.IsAlert, isAlert);

      return impression;
   }

   /**
    * For example, index 2 and size 3 give "Impression 2 of 3".
    */
   private static String getImpressionTitle(int index, int size) {
      return "Impression " + index + " of " + size;
   }

   /**
    * Orders the impressions with the impression class's date comparator called with false. The
    * caller may add the in-transit impression to the returned list.
    */
   private static List<WorklistImpression> getSortedImpressions(WorklistOrder order) {
      List<WorklistImpression> source = (List<WorklistImpression>) order.getProperty(WorklistOrder.ImpressionList);
      return (List<WorklistImpression>) CollectionUtilities.sort(source, WorklistImpression.compareByDate(false));
   }

}
