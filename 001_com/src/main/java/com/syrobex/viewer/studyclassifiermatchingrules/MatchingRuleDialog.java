/*
 * Dialog that edits a list of matching-rule clauses and returns them as one Match. The static edit
 * methods build the dialog, show it and read getResult after it closes. For rule types other than
 * study description, the constructor first shows a loading view while MetaDataLoader runs.
 * MetaDataCallback then fills the option fields through applyMetaData and swaps in the row view
 * with showRules. Study-description rules go straight to showRules. Each row is one
 * MatchingRuleEditor, and their change events re-run updateValidation, which decides whether Ok is
 * enabled.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;

import Viewer.Util.LogicalModality;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

import org.apache.commons.collections.CollectionUtils;

public class MatchingRuleDialog extends EnhancedDialog {
	
	private static final int PADDING = 10;
	private static final String DELETE_LABEL = "Delete";
	private static final String CANCEL_LABEL = "Cancel";
	private static final String OK_LABEL = "Ok";
	private static final String ADD_LABEL = "Add";
	private static final int TIMEOUT_MILLIS = 20000;
	
	private static final ImageIcon INFO_ICON = ViewerIconLoader.loadIcon("information.png");
	/**
	 * Package-visible so MetaDataCallback can show the same error icon when loading fails.
	 */
	static final ImageIcon ERROR_ICON = ViewerIconLoader.loadIcon("error.png");
	
	private final ChangeListener changeListener;
	
	/**
	 * One editor per displayed row, in row order; showRules replaces the whole list and buildMatch
	 * reads the clauses in this order.
	 */
	private List<MatchingRuleEditor> editors = new ArrayList<MatchingRuleEditor>();
	
	private final MatchingRuleType ruleType;
	private final LogicalModality modality;
	
	final Match match;

	private JButton okButton;
	JButton cancelButton;
	private JButton addButton;

	private JPanel rowsPanel;
	JProgressBar progressBar;
	JLabel messageLabel;
	private JPanel buttonPanel;

	/**
	 * Set by ok and cancel; getResult returns null while it is true.
	 */
	private boolean cancelled = false;
	
	private List<String> bodyPartOptions; // for the USD rule
	private List<String> contrastOptions; // for the USD rule
	
	/**
	 * This field and the option fields below stay null until applyMetaData runs; createEditor
	 * hands them to the USD and procedure-code editors.
	 */
	private Set<LogicalModality> modalities;
	private Map<LogicalModality, List<String>> procedureCodesByModality;
	private Map<LogicalModality, List<String>> bodyPartsByModality; // for the USD rule
	private Map<LogicalModality, List<String>> detailsByModality; // for the USD rule
	
	/**
	 * Validation result recorded when the rows were first shown; cancel skips its confirmation
	 * prompt when this is true.
	 */
	private boolean rowsValid;
	/**
	 * Written by MetaDataCallback; it stays false for study-description rules, which skip loading,
	 * so cancel never asks for confirmation there.
	 */
	boolean metaDataValid = false;

	public static Match edit(Frame parent, String title, boolean modal,
			final MatchingRuleOptions options,
			Match match, 
			MatchingRuleType ruleType) {
		
		// Passes no fixed modality, so USD editors offer every loaded modality.
		return edit(parent, title, modal, options, match, ruleType, null);
	}
	
	public static Match edit(Frame parent, String title, boolean modal,
			final MatchingRuleOptions options,
			Match match, 
			MatchingRuleType ruleType, LogicalModality modality) {
		
		// setVisible blocks until dispose only for a modal dialog; with modal false, getResult
		// runs at once and reads the rows as they stand.
		MatchingRuleDialog matchingRuleDialog = new MatchingRuleDialog(parent, title, modal, options, match, ruleType, modality);
		GuiUtilities.centerWindowOnParent(matchingRuleDialog.getParent(), matchingRuleDialog);
		matchingRuleDialog.setVisible(true);
		Match result = matchingRuleDialog.getResult();
		return result;
	}
	
	private MatchingRuleDialog(Frame parent, String title, boolean modal,
			MatchingRuleOptions options,
			Match match, 
			MatchingRuleType ruleType, LogicalModality modality) {
		
		// changeListener must exist before any editor is built, since each editor receives it;
		// buildLayout must precede loadMetaData, which uses the progress bar, message label and
		// panel it creates.
		super(parent, title, modal);
		this.changeListener = createChangeListener();
		this.ruleType = ruleType;
		this.modality = modality;
		this.match = match;
		buildLayout();
		loadMetaData(options);
	}

	private ChangeListener createChangeListener() {
		return new ValidationChangeListener(this);
	}
	
	public Match getResult() {
		if (cancelled) {
			return null;
		}
		return buildMatch();
	}

	/**
	 * Collects one clause per row. It skips rows whose editor returns null, which means an empty
	 * row, and clauses whose terms equal those of an earlier clause. With no clauses, the Match is
	 * returned without setClauseList. USD clauses are sorted with
	 * MatchingClauses.clauseComparator, so for USD the row order does not fix the result order.
	 */
	private Match buildMatch() {
		List<Clause> clauses = new ArrayList<Clause>();
		for (MatchingRuleEditor editor : editors) {
			Clause clause = editor.getClause();
			if (clause != null && !containsEquivalent(clauses, clause)) {
				clauses.add(clause);
			}
		}
		Match match = new Match();
		if (clauses.size() > 0) {
			if (ruleType == MatchingRuleType.USD) {
				clauses = CollectionUtilities.sort(clauses, MatchingClauses.clauseComparator());
			}
			match.setClauseList(clauses);
		}
		return match;
	}
	
	/**
	 * Comparison ignores order but counts repeats: term lists [A, B] and [B, A] are equivalent,
	 * [A] and [A, A] are not.
	 */
	private boolean containsEquivalent(List<Clause> clauses, Clause clause) {
		for (Clause existing : clauses) {
			if (CollectionUtils.isEqualCollection(existing.getTermList(), clause.getTermList())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void ok() {
		cancelled = false;
		dispose();
	}
	
	@Override
	public void cancel() {
		// Closes without asking when metadata failed to load or was never loaded, or when
		// rowsValid is true; otherwise it closes only if the user answers Yes to a prompt whose
		// default is No.
		if (!metaDataValid || rowsValid || confirmCancel()) {
			cancelled = true;
			dispose();
		}
	}
	
	private boolean confirmCancel() {
		Object[] options = {"Yes", "No"};
		int option = MultiMonitorOptionDialog.showOptionDialog(this, "The matching rule contains invalid data.\n Are you sure you want to cancel?", "Confirm Cancel",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		
		return option == JOptionPane.YES_OPTION;
	}

	private void loadMetaData(MatchingRuleOptions options) {
		// Study-description editors need no loaded metadata, so the rows are shown at once and no
		// loader runs.
		if (ruleType == MatchingRuleType.STUDY_DESCRIPTION) {
			showRules(match);
			return;
		}
		Callable<String> callable = new MetaDataLoader(this, options);
		CallAdapter adapter = new MetaDataCallback(this, options);
		progressBar.setVisible(true);
		messageLabel.setText("Loading Study Classifier meta-data");
		messageLabel.setIcon(INFO_ICON);
		// The loader's String result reaches MetaDataCallback.handleSuccess, which changes Swing
		// components, so the event-thread invoker is passed.
		CallableUtilities.execute(callable, adapter, Invoker.EVENT_THREAD_INVOKER);
	}
	
	/**
	 * Must run before showRules, because createEditor hands these fields to the editors; body-part
	 * options are normalized and contrast options upper-cased before use.
	 */
	final void applyMetaData(MatchingRuleOptions options) {
		modalities = options.getModalities();
		bodyPartOptions = MatchingRuleUtils.normalizeProcedureCodes(options.getBodyPartOptions());
		contrastOptions = MatchingRuleUtils.toUpperCaseList(options.getContrastOptions());
		bodyPartsByModality = MatchingRuleUtils.groupBodyPartsByModality(options.getStudyDescriptors());
		procedureCodesByModality = MatchingRuleUtils.groupProcedureCodes(options.getStudyDescriptors());
		detailsByModality = MatchingRuleUtils.groupDetailsByModality(options.getStudyDescriptors());
	}

	/**
	 * Builds the loading view: the message label with a hidden progress bar, and below it a row
	 * holding only Cancel. createButtons must run before createCancelRow, which places
	 * cancelButton. buttonPanel here is the message panel, which showRules reuses under the rows.
	 */
	private void buildLayout() {
		this.addButton = createAddButton();
		this.buttonPanel = createMessagePanel();
		createButtons();
		JPanel buttonRow = new JPanel(new BorderLayout());
		buttonRow.setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));
		buttonRow.add(buttonPanel, BorderLayout.SOUTH);
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(buttonRow, BorderLayout.CENTER);
		pane.add(createCancelRow(), BorderLayout.SOUTH);
		setSize(500, 150);
	}
	
	private JPanel createMessagePanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 5));
		this.messageLabel = new JLabel();
		panel.add(BorderLayout.CENTER, messageLabel);
		panel.add(BorderLayout.SOUTH, createProgressRow());
		return panel;
	}
	
	/**
	 * Indeterminate bar, hidden until loadMetaData starts a load and hidden again by
	 * MetaDataCallback.
	 */
	private JComponent createProgressRow() {
		Box box = new Box(BoxLayout.X_AXIS);
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setBorderPainted(true);
		progressBar.setStringPainted(false);
		progressBar.setAlignmentY(Box.CENTER_ALIGNMENT);
		progressBar.setVisible(false);
		box.add(progressBar);
		box.add(Box.createHorizontalGlue());
		return box;
	}
	
	/**
	 * Replaces the whole content pane. It puts the rule rows in a scroll pane, keeps the message
	 * panel below them and adds the Ok/Cancel panel, so cancelButton now sits beside Ok. Editors
	 * are built from match, the width follows the rows' preferred width and the height is fixed at
	 * 500.
	 */
	final void showRules(Match match) {
		rowsPanel = new JPanel(new GridBagLayout());
		rowsPanel.setOpaque(false);
		rowsPanel.setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));
		JScrollPane scrollPane = new JScrollPane(rowsPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel buttonRow = new JPanel(new BorderLayout());
		buttonRow.setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));
		buttonRow.add(scrollPane, BorderLayout.CENTER);
		buttonRow.add(buttonPanel, BorderLayout.SOUTH);
		Container pane = getContentPane();
		pane.removeAll();
		pane.setLayout(new BorderLayout());
		pane.add(buttonRow, BorderLayout.CENTER);
		pane.add(createButtonPanel(), BorderLayout.SOUTH);
		this.editors = createEditors(match, ruleType);
		refreshRows();
		setSize(preferredWidth(pane), 500);
		// Recorded only here; later updateValidation calls leave rowsValid unchanged.
		rowsValid = updateValidation();
	}

	private int preferredWidth(Container pane) {
		GridBagLayout rowsPanelLayout = (GridBagLayout) rowsPanel.getLayout(); 
		Dimension layoutSize = rowsPanelLayout.preferredLayoutSize(pane);
		return (int) layoutSize.getWidth();
	}
	
	/**
	 * Rebuilds every row from editors, so grid rows stay contiguous after an add or delete; only
	 * the last row gets the Add button, and a glue cell goes in the row after the last editor.
	 */
	private void refreshRows() {
		rowsPanel.removeAll();
		for (int i=0; i<editors.size(); i++) {
			MatchingRuleEditor editor = editors.get(i);
			addRow(editor, i, i == editors.size()-1);
		}
		rowsPanel.add(Box.createVerticalGlue(), 
				new GridBagBuilder()
				.setAnchor(GridBagConstraints.NORTHWEST)
				.setLocation(0, editors.size())
				.setFill(GridBagConstraints.VERTICAL, 0, 1)
				.getConstraints());
		rowsPanel.revalidate();
		rowsPanel.repaint();
	}

	/**
	 * Lays out one grid row: the rule type's label goes in column 0, then each editor component,
	 * then the row actions. A USD editor supplies three components, so its actions land in column
	 * 4. One builder is reused, so each cell sets its location, insets and fill again.
	 */
	private void addRow(MatchingRuleEditor editor, int row, boolean lastRow) {
		GridBagBuilder builder = new GridBagBuilder()
			.setAnchor(GridBagConstraints.WEST);
		
		int column = 0;
		rowsPanel.add(new JLabel(ruleType.getLabel()), 
				builder
				.setLocation(column++, row)
				.setInsets(0, 0, 0, PADDING/2)
				.setFill(GridBagConstraints.HORIZONTAL, 1, 0)
				.getConstraints());

		for (JComponent component : (List<JComponent>) editor.getComponents()) {
			rowsPanel.add(component, 
					builder
					.setLocation(column++, row)
					.setInsets(0, 0, 0, PADDING/2)
					.setFill(GridBagConstraints.BOTH, 1, 0)
					.getConstraints());
			
		}
		
		rowsPanel.add(createRowActions(editor, lastRow), 
				builder
				.setLocation(column++, row)
				.setInsets(0, PADDING*3/2, 0, 0)
				.setFill(GridBagConstraints.NONE, 1, 0)
				.getConstraints());
	}
	
	/**
	 * Each row gets its own Delete button, but addButton is one shared instance; it is added only
	 * to the last row, since a Swing component has only one parent.
	 */
	private JComponent createRowActions(MatchingRuleEditor editor, boolean lastRow) {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder()
			.setAnchor(GridBagConstraints.WEST);
		int x = 0;
		panel.add(createDeleteButton(editor), builder.setLocation(x++, 0).setFill(GridBagConstraints.NONE, 0.1, 0).getConstraints());
		if (lastRow) {
			panel.add(addButton, builder.setLocation(x++, 0).setFill(GridBagConstraints.NONE, 0.1, 0).setInsets(0, 5, 0, 0).getConstraints());			
		}
		return panel;
	}

	private JButton createDeleteButton(MatchingRuleEditor editor) {
		JButton deleteButton = new JButton(DELETE_LABEL);
		deleteButton.addActionListener(new DeleteRuleAction(this, editor));
		return deleteButton;
	}
	
	/**
	 * Always keeps at least one row: a lone editor is cleared instead of removed. Validation then
	 * re-runs, so the message and the Ok button match the remaining rows.
	 */
	final void deleteRule(MatchingRuleEditor editor) {
		if (editors.size() == 1) {
			editor.reset();
			rowsPanel.revalidate();
			rowsPanel.repaint();
		} else {
			editors.remove(editor);
			refreshRows();
		}
		updateValidation();
	}
	
	/**
	 * A null match or an empty clause list yields one empty editor, so the dialog never shows zero
	 * rows; otherwise there is one editor per clause, in clause order.
	 */
	private List<MatchingRuleEditor> createEditors(Match match, MatchingRuleType ruleType) {
		List<MatchingRuleEditor> editors = new ArrayList<MatchingRuleEditor>();
		if (match == null || match.getClauseList().isEmpty()) {
			editors.add(createEditor(ruleType, null));
			return editors;
		}
		
		for (Clause clause : match.getClauseList()) {
			editors.add(createEditor(ruleType, clause));
		}
		return editors;
	}
	
	/**
	 * Study-description editors get no change listener, so their edits do not trigger
	 * updateValidation; ALL has no editor and raises IllegalStateException.
	 */
	private MatchingRuleEditor createEditor(MatchingRuleType ruleType, Clause clause) {
		switch (ruleType) {
		case PROCEDURE_CODE: return new ProcedureMatchingRuleEditor(procedureCodesByModality, clause, modality, changeListener);
		case USD: return new UsdMatchingRuleEditor(modalities, bodyPartsByModality, bodyPartOptions, detailsByModality, contrastOptions, clause, modality, changeListener);
		case STUDY_DESCRIPTION: return new StudyDescriptionMatchingRuleEditor(clause);
		default: throw new IllegalStateException();
		}
	}

	/**
	 * Appends an empty editor and rebuilds the rows, which moves the Add button to the new last
	 * row; validation is not re-run here.
	 */
	final void addEditor() {
		MatchingRuleEditor editor = createEditor(ruleType, null);
		editors.add(editor);
		refreshRows();
	}
	
	private JButton createAddButton() {
		JButton addButton = new JButton(ADD_LABEL);
		addButton.addActionListener(new AddRuleAction(this));
		return addButton;
	}
	
	private void createButtons() {
		okButton = new JButton(OK_LABEL);
		okButton.addActionListener(new OkAction(this));
		cancelButton = new JButton(CANCEL_LABEL);
		cancelButton.addActionListener(new CancelAction(this));
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, PADDING/2, 0));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonRow.setBorder(new EmptyBorder(PADDING, PADDING, PADDING, PADDING));
		buttonRow.add(buttonPanel);
		return buttonRow;
	}
	
	/**
	 * Cancel-only row for the loading view, centred by glue on both sides.
	 */
	private JComponent createCancelRow() {
		Box box = new Box(BoxLayout.X_AXIS);
		int padding = PADDING*4/5;
		box.setBorder(new EmptyBorder(padding, padding, padding, padding));
		box.add(Box.createGlue());
		box.add(cancelButton);
		box.add(Box.createGlue());
		return box;
	}

	/**
	 * Puts the message of every invalid row, each followed by <br>, into the message label. The
	 * form is valid, and Ok enabled, only when no row reports an error. Example: with two rows
	 * where the second has an unknown detail, the label shows one error line with the error icon,
	 * and Ok is disabled.
	 */
	final boolean updateValidation() {
		StringBuilder message = new StringBuilder();
		for (MatchingRuleEditor editor : editors) {
			String rowMessage = editor.getValidationMessage();
			if (ValidatorUtils.isValid(rowMessage)) {
				continue;
			}
			message.append(rowMessage + "<br>");
		}
		boolean valid = ValidatorUtils.isValid(message.toString());
		messageLabel.setText("<html>" + message.toString() + "</html>");
		messageLabel.setIcon(valid ? null : ERROR_ICON);
		okButton.setEnabled(valid);
		return valid;
	}
	
	/**
	 * Manual launcher: shows a study-description dialog fixed to CT over an empty frame, and exits
	 * when the dialog closes.
	 */
	public static void main(String[] args) {
		
		JFrame f = new JFrame("PARENT!");
		f.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		f.setSize(400, 400);
		f.setVisible(true);
		
		DefaultMatchingRuleOptions options = new DefaultMatchingRuleOptions();
		MatchingRuleType ruleType = MatchingRuleType.STUDY_DESCRIPTION;
		edit(f, "", true, options, null, ruleType, LogicalModality.CT);
		
		f.dispose();
		System.exit(0);
	}
}
