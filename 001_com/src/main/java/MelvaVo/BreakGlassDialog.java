/*
 * Modal break-glass dialog that shows agreement text and, once the user acknowledges it, a patient
 * search panel, its results and an access button. Search outcomes arrive from the presenter
 * through BreakGlassSearchListener and swap the single panel held in the center slot. Access
 * requests go to the service, whose status events come back through BreakGlassPromptHandler to
 * show or hide progress and finally close the dialog. selectedPatientId holds a value only while
 * exactly one patient is listed. Both listeners are detached only in closeAndRelease, which cancel
 * and the service's deactivation event both reach.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import GuiUtilities.Util.EnhancedDialog;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class BreakGlassDialog extends EnhancedDialog {
    private static final String TITLE = "Break-Glass Access";
    private final JComponent contentPanel;
    private final Action cancelAction;
    private final PanelView presenter;
    private final PatientResultsView searchCallback;
    private String selectedPatientId = null;
    private JPanel resultsPanel;
    private SearchResultsPanel patientResults = null;
    private JPanel emptyResultsPanel = null;
    private final BreakGlassInfoPanel form;
    private final JPanel centerPanel;
    private final Action accessStudiesAction;
    private static final String ACCESS_STUDIES_LABEL = "Access Patient Studies";
    private final JButton accessButton;
    private final boolean searchByName;
    private final BreakGlassRequest service;
    private final JPanel progressPanel;
    private final GrantStatusListener uiListener;

    public BreakGlassDialog(Frame parent, String agreementText, boolean searchByName, PanelView presenter,
            BreakGlassRequest service) {
        // Being modal, setVisible(true) blocks the caller until the dialog is disposed, which the
        // launcher relies on before exiting.
        super(parent, TITLE, true); // modal
        this.searchByName = searchByName;
        this.contentPanel = new JPanel(new BorderLayout(10, 10));
        this.cancelAction = createCancelAction();
        this.presenter = presenter;
        this.searchCallback = createSearchCallback();
        this.presenter.addListener(this.searchCallback);
        resultsPanel = this.presenter.getPanel();
        // Results stay hidden until the agreement is acknowledged; ResultsVisibilityListener
        // toggles them through setResultsVisible.
        resultsPanel.setVisible(false);
        centerPanel = new JPanel(new BorderLayout(10, 20));
        centerPanel.add(resultsPanel, BorderLayout.NORTH);
        this.service = service;
        this.uiListener = createUiListener(new SwingUserPromptInterface(this));
        this.service.addListener(this.uiListener);
        progressPanel = this.service.getPanel();
        // Progress stays hidden until the service reports activation through showProgress.
        progressPanel.setVisible(false);
        this.accessStudiesAction = createAccessStudiesAction();
        accessButton = new JButton(this.accessStudiesAction);
        // Hidden until a search returns at least one patient; see showSearchResults.
        accessButton.setVisible(false);
        // The form's listener calls setResultsVisible, which uses resultsPanel, so that panel is
        // assigned before the form is built.
        this.form = new BreakGlassInfoPanel(agreementText, createVisibilityListener());

        layoutComponents();
    }

    @Override
    public void ok() {
        // Re-runs the presenter's search only after acknowledgement has made the results visible;
        // otherwise OK does nothing.
        if (resultsPanel.isVisible()) {
            presenter.refresh();
        }
    }

    @Override
    public void cancel() {
        // Cleared first so getSelectedPatientId returns null after a cancel.
        selectedPatientId = null;
        closeAndRelease();
    }

    public String getSelectedPatientId() {
        return selectedPatientId;
    }

    final void confirmAccessByPatientId() {
        // Throws IllegalStateException when no single patient is selected; showSearchResults
        // disables the action in that case, so this guards direct calls.
        Preconditions.checkState(!StringCheck.isStringBlank(selectedPatientId));
        service.setTitle(selectedPatientId);
    }

    final void showProgress() {
        // Both buttons are disabled while a request is pending, so the dialog cannot be cancelled
        // mid-request; hideProgress re-enables them.
        accessButton.setEnabled(false);
        cancelAction.setEnabled(false);
        progressPanel.setVisible(true);
        validate();
        pack();
    }

    final void hideProgress() {
        progressPanel.setVisible(false);
        validate();
        pack();
        accessButton.setEnabled(true);
        cancelAction.setEnabled(true);
    }

    final void closeAndRelease() {
        // Detaches the search listener, refreshes the service while this dialog still listens to
        // it, then detaches that listener and disposes.
        presenter.removeListener(searchCallback);
        service.refresh();
        service.removeListener(uiListener);
        dispose();
    }

    private AgreementListener createVisibilityListener() {
        return new ResultsVisibilityListener(this);
    }

    private GrantStatusListener createUiListener(UserPromptInterface upi) {
        return new BreakGlassPromptHandler(this, upi);
    }

    private PatientResultsView createSearchCallback() {
        return new BreakGlassSearchListener(this);
    }

    void setResultsVisible(boolean visible) {
        resultsPanel.setVisible(visible);
        // Hiding also removes whatever results panel is shown, which clears the selection, so
        // re-acknowledging starts from an empty results area.
        if (!visible) {
            removeResultsPanel();
        }
        validate();
        pack();
    }

    /**
     * Example: one patient selects its ID and shows an enabled access button; three patients leave
     * the ID null and show the button disabled; none hides the button.
     */
    void showSearchResults(ImmutableList patients) {
        logSearchResults(patients);
        SearchResultsPanel results = new SearchResultsPanel(patients, searchByName);
        showResultsPanel(results.getPanel());
        // Assigned after showResultsPanel so its removeResultsPanel call removes the previous list
        // rather than this new one.
        patientResults = results;
        // Set after the panel swap because removeResultsPanel clears the selection and hides the
        // button.
        selectedPatientId = patients.size() == 1 ? ((Patient) patients.get(0)).getPatientId() : null;
        accessButton.setVisible(patients.size() > 0);
        accessStudiesAction.setEnabled(selectedPatientId != null);
    }

    final void showEmptySearch() {
        selectedPatientId = null;
        JPanel panel = new NoResultsPanel();
        showResultsPanel(panel);
        emptyResultsPanel = panel;
    }

    /**
     * Both the presenter's error event and its loading event end up only removing the current
     * panel.
     */
    final void resetResults() {
        removeResultsPanel();
    }

    final void clearResults() {
        removeResultsPanel();
    }

    private void showResultsPanel(JPanel panel) {
        // Only one results panel occupies the center slot at a time.
        removeResultsPanel();
        centerPanel.add(panel, BorderLayout.CENTER);
        validate();
        pack();
    }

    private void removeResultsPanel() {
        // The empty-results panel and the patient list are removed independently, since either may
        // be showing.
        if (emptyResultsPanel != null) {
            centerPanel.remove(emptyResultsPanel);
            emptyResultsPanel = null;
            validate();
            pack();
        }

        if (patientResults == null) {
            return;
        }

        JPanel panel = patientResults.getPanel();
        if (panel == null) {
            return;
        }

        // Selection and access button are reset only when a patient list was shown; removing only
        // the empty panel leaves them as they are.
        selectedPatientId = null;
        accessButton.setVisible(false);
        centerPanel.remove(panel);
        validate();
        pack();
    }

    private void logSearchResults(List<Patient> patients) {
        StringBuilder text = new StringBuilder();
        if (patients.isEmpty()) {
            text.append("No matching patient found for the Break Glass search.");
        } else {
            text.append(patients.size());
            text.append(" matching patient");
            text.append(patients.size() > 1 ? "s" : "");
            text.append(" found for the Break Glass search: ");
            for (Patient patient : patients) {
                text.append(patient.getPatientId());
                text.append(", ");
            }
            // Replaces the trailing comma and space with a period, e.g. IDs A1 and B2 log as "2
            // matching patients found for the Break Glass search: A1, B2."
            text.replace(text.length() - 2, text.length(), ".");
        }
        DebugManager.getDefault().printTrace(text.toString());
    }

    private Action createCancelAction() {
        return new BreakGlassCancelAction(this, "Cancel");
    }

    private void layoutComponents() {
        contentPanel.add(form.getPanel(), BorderLayout.NORTH);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A 1x1 grid stretches contentPanel over the whole content pane.
        setLayout(new GridLayout(1, 1));
        getContentPane().add(contentPanel);
        pack();
        validate();
        pack();
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        JPanel buttonRow = new JPanel();
        buttonRow.add(accessButton);
        buttonRow.add(new JButton(cancelAction));
        // The progress panel sits above the button row; showProgress and hideProgress repack the
        // dialog to fit it.
        panel.add(progressPanel, BorderLayout.NORTH);
        panel.add(buttonRow, BorderLayout.CENTER);
        return panel;
    }

    private Action createAccessStudiesAction() {
        return new AccessStudiesAction(this, ACCESS_STUDIES_LABEL);
    }

    public static void main(String[] args) {
        // Builds and shows the standalone demo on the event dispatch thread.
        SwingUtilities.invokeLater(new BreakGlassLauncher());
    }
}
