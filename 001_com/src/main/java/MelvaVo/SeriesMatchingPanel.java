/*
 * Edits how one series cell picks its series. The controls are an editable combo of match names
 * with a blank first entry, a prior-study check box, a series-number term row and a one-based
 * dataset field. setSeriesMatch saves the current cell through bindData, swaps in the new cell and
 * reloads the widgets. Loading goes layoutContent, then showMatch, then reloadMatch, then
 * parseMatchTerms, which splits the stored clause into a description term and a DatasetIndex term.
 * Combo events arrive as DESELECTED for the old name, which rememberName saves and writes back,
 * then SELECTED for the new name. selectSeries either creates a match or renames the previous one.
 * applySeriesName writes the widgets back as a clause with a zero-based DatasetIndex.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Layouts.ParagraphLayout;

import StringUtilities.StringConverter;

import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.StudySearchOperands;
import Viewer.Util.Log;

import XmlSchema.MatchExpression.NamedMatch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

/**
 * A panel which allows the user to set the matching criterion 
 * for a series in a layout protocol.
 */
class SeriesMatchingPanel extends ModalityTermPanel implements ItemListener {

	/**
	 * The blank combo entry. It is checked by reference with ==, so only this instance counts as
	 * blank.
	 */
	private static final String EMPTY_NAME = "";

	/**
	 * The cell being edited, set by setSeriesMatch. layoutContent, applySeriesName and
	 * selectSeries dereference it.
	 */
	private SeriesCell seriesMatch;
	private JComboBox matchCombo;
	private SearchTermRow termEditor;
	private JLabel datasetLabel;
	private JFormattedTextField datasetField;
	private JCheckBox priorCheckBox;
	/**
	 * The name most recently deselected in the combo. selectSeries uses it to decide between
	 * creating a new match and renaming this one.
	 */
	private String previousName;

	/**
	 * Filled by parseMatchTerms from the stored clause and read back by showMatch.
	 */
	private Term descriptionTerm;
	private Term datasetIndexTerm;
	/**
	 * Cleared while setSeriesMatch selects the new cell's name. seriesMatch has already been
	 * replaced by then, so letting the DESELECTED event through would write the old name and
	 * widgets into the new cell.
	 */
	private boolean listeningToCombo = true;

	SeriesMatchingPanel(LayoutProtocolEditor doc, LayoutProtocol layout) {
		super("Series Matching", doc, layout);
	}

	@Override
	protected void buildContent() {
		setLayout(new ParagraphLayout());

		Vector<String> seriesNames = dataSource.getSeriesNames();
		// Inserted before the combo is built so that the blank entry is first, and so is what a
		// fresh JComboBox selects.
		seriesNames.add(0, EMPTY_NAME);
		matchCombo = new JComboBox<String>(seriesNames); 
		matchCombo.addItemListener(this);
		matchCombo.setEditable(true);
		matchCombo.setPrototypeDisplayValue("A really big match name");
		add(matchCombo);

		priorCheckBox = new JCheckBox("Prior study");
		priorCheckBox.addItemListener(this);
		add(priorCheckBox);

		termEditor = new SearchTermRow();
		add(termEditor.getAttributeComponent(), ParagraphLayout.NEW_PARAGRAPH);
		add(termEditor.getOperatorComponent());
		add(termEditor.getValueComponent());
		termEditor.setValues(
			StudySearchOperands.SERIES_NUMBER_ATTRIBUTE,
			Operator.CONTAINSALL,
			"");

		datasetLabel = new JLabel("      Dataset");
		// Integer-only input. The user sees dataset numbers from 1, while the stored DatasetIndex
		// counts from 0.
		datasetField = new JFormattedTextField(NumberFormat.getIntegerInstance());
		datasetField.setColumns(3);
		add(datasetLabel);
		add(datasetField);
	}

	@Override
	void layoutContent() {
		matchCombo.setSelectedItem(getSeriesMatch().getName());
		priorCheckBox.setSelected(seriesMatch.isLocked());
		showMatch(getSeriesMatch());
	}

	private void resetToDefaults() {
		setEditableState(false);
		termEditor.setValues(
			StudySearchOperands.SERIES_NUMBER_ATTRIBUTE,
			Operator.CONTAINSALL,
			"");
		datasetField.setText("1");
	}

	/**
	 * ANY_MATCH is shown read-only and its terms are not parsed. Any other match is parsed and
	 * shown editable, with the dataset number shifted by one. For example, a stored "2" displays
	 * as 3, and the fallback 0 displays as 1.
	 */
	private void showMatch(NamedMatch match) {

		if (match == LayoutProtocolEditor.ANY_MATCH) {
			setEditableState(true);
		}
		else {
			reloadMatch();
			setEditableState(false);
			termEditor.setTerm(descriptionTerm);
			int i = StringConverter.parseInt(datasetIndexTerm.getValue(), 0);
			datasetField.setText(Integer.toString(i + 1));
		}
	}

	@Override
	void bindData() {
		applySeriesName((String) matchCombo.getSelectedItem());
	}

	/**
	 * The blank entry writes nothing. The ANY_MATCH name marks the cell as a placeholder and
	 * stores no clause. Otherwise the match gets a clause of the description term and DatasetIndex
	 * EQUALS the field value minus one, clamped at 0. A field of 3 stores "2" and marks a
	 * placeholder, while a field of 1, 0 or empty stores "0" and does not. The lock flag always
	 * comes from the check box.
	 */
	private void applySeriesName(String name) {
		if (name == EMPTY_NAME) {
			return;
		}
		seriesMatch.setSeriesName(name);
		boolean placeholder;
		if (name.equals(LayoutProtocolEditor.ANY_MATCH.getName())) {
			placeholder = true;
		}
		else {
			NamedMatch match = seriesMatch.getMatch();
			if (match == null) {
				throw new IllegalStateException("GUI in invalid state: unknown series match " + name);
			}

			Term descriptionTerm = termEditor.getTerm();
			int i = StringConverter.parseInt(datasetField.getText(), 0) - 1;
			if (i < 0) {
				i = 0;
			}
			Term datasetTerm = new Term("DatasetIndex", Operator.EQUALS, Integer.toString(i));
			Clause clause = new Clause();
			clause.addTerm(descriptionTerm);
			clause.addTerm(datasetTerm);
			match.setClause(clause);
			placeholder = (i > 0);
		}
		seriesMatch.setPlaceholder(placeholder);
		seriesMatch.setLocked(priorCheckBox.isSelected());
	}

	protected NamedMatch getSeriesMatch() {
		return seriesMatch.getMatch();
	}

	/**
	 * Rethrows the checked exception as an IllegalStateException carrying the original stack
	 * trace, so it can escape the event handlers that reach this method.
	 */
	private void reloadMatch() {
		try {
			parseMatchTerms(getSeriesMatch());
		}
		catch (LayoutProtocolException ex) {
			IllegalStateException badState = new IllegalStateException("GUI state inconsistent");
			badState.setStackTrace(ex.getStackTrace());
			throw badState;
		}
	}

	/**
	 * Accepts no clause or exactly one. Protocol terms are validated against the editor's
	 * modality. At most one series-number term and at most one DatasetIndex term are allowed, and
	 * any other attribute throws. Missing terms default to an empty CONTAINSALL description and
	 * DatasetIndex "0".
	 */
	void parseMatchTerms(NamedMatch match) throws LayoutProtocolException {
		Clause matchExpression;
		if (match.getNumberOfClauses() == 0) {
			matchExpression = new Clause();
		}
		else if (match.getNumberOfClauses() == 1) {
			matchExpression = match.getClause(0);
		}
		else {
			throw new LayoutProtocolException(
				"Too many clauses in series match:"
					+ match.getNumberOfClauses());
		}
		// Reset before scanning so terms from the previously shown cell cannot survive.
		descriptionTerm = null;
		datasetIndexTerm = null;
		for (Iterator<Term> j = matchExpression.getTermList().iterator(); j.hasNext();) {
			Term term = j.next();
			String attr = term.getAttribute();
			if (attr.equals(StudySearchOperands.PROTOCOL_ATTRIBUTE)) {
				validateModalityTerm(term, dataSource.getModality());
			}
			else if (attr.equals(StudySearchOperands.SERIES_NUMBER_ATTRIBUTE)) {
				if (descriptionTerm != null) {
					throw new LayoutProtocolException("Multiple description terms not supported.");
				}
				descriptionTerm = term;
			}
			else if (attr.equals("DatasetIndex")) {
				if (datasetIndexTerm != null) {
					throw new LayoutProtocolException("Multiple dataset index terms not supported.");
				}
				datasetIndexTerm = term;
			}
			else {
				throw new LayoutProtocolException(
					"Unsupported term in series match: " + term);
			}
		}
		if (descriptionTerm == null) {
			descriptionTerm = new Term(
				StudySearchOperands.SERIES_NUMBER_ATTRIBUTE,
				Operator.CONTAINSALL,
				"");
		}
		else {
			validateTerm(descriptionTerm);
		}
		if (datasetIndexTerm == null) {
			datasetIndexTerm = new Term("DatasetIndex", Operator.EQUALS, "0");
		}
		else {
			validateTerm(datasetIndexTerm);
		}
	}

	/**
	 * bindData must run while the old cell is still set. The combo listener is muted around
	 * setSelectedItem for the reason given at listeningToCombo.
	 */
	void setSeriesMatch(SeriesCell seriesMatch) {
		bindData();
		this.seriesMatch = seriesMatch;
		listeningToCombo = false;
		matchCombo.setSelectedItem(seriesMatch.getMatch().getName());
		listeningToCombo = true;
		layoutContent();
	}

	/**
	 * The parameter means read-only, so true disables every control, including typing into the
	 * combo.
	 */
	private void setEditableState(boolean readOnly) {
		matchCombo.setEditable(!readOnly);
		termEditor.setRowEnabled(!readOnly);
		datasetLabel.setEnabled(!readOnly);
		datasetField.setEnabled(!readOnly);
	}

	@Override
	public void itemStateChanged(ItemEvent ie) {
		if (ie.getSource() == matchCombo) {
			onSeriesChanged(ie);
		}
		else if (ie.getSource() == priorCheckBox) {
			onPriorToggled(ie);
		}
		else {
			Log.error("Unexpected itemStateChanged event, from "
				+ ie.getSource());
		}
	}

	/**
	 * Passes the current combo name and the new check state to the editor immediately, ahead of
	 * bindData.
	 */
	private void onPriorToggled(ItemEvent ie) {
		String seriesName = (String) matchCombo.getSelectedItem();
		boolean isPrior = (ie.getStateChange() == ItemEvent.SELECTED);
		dataSource.setSeriesOption(seriesName, isPrior);
	}

	/**
	 * JComboBox fires DESELECTED for the old item before SELECTED for the new one, so previousName
	 * is set by the time selectSeries reads it.
	 */
	private void onSeriesChanged(ItemEvent ie) {
		String selectedName = (String) ie.getItem();
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			rememberName(selectedName);
		}
		else {
			selectSeries(selectedName);
		}
	}

	private void selectSeries(String seriesName) {
		setEditableState(seriesName != LayoutProtocolEditor.ANY_MATCH.getName());
		if (seriesName == EMPTY_NAME) {
			resetToDefaults();
			return;
		}
		NamedMatch selectedMatch = dataSource.getMatchByName(seriesName);
		// An unknown name is either a new match, when the previous entry was the blank one, or a
		// rename of the previous match. A rename replaces the combo entry in place rather than
		// appending it.
		if (selectedMatch == null) {
			if (previousName == EMPTY_NAME) {
				selectedMatch = new NamedMatch(seriesName);
				dataSource.registerMatch(selectedMatch);
				matchCombo.addItem(seriesName);
			}
			else {
				dataSource.renameMatch(previousName, seriesName);
				replaceItem(matchCombo, previousName, seriesName);
				selectedMatch = dataSource.getMatchByName(seriesName);
			}
		}
		// Reached only when the create or the rename did not leave a match under the new name.
		if (selectedMatch == null) {
			String lastAction = (previousName == EMPTY_NAME) ? "create" : "rename";
			Log.error("Confused editor state: " + lastAction + " failed?");
			return;
		}
		seriesMatch.setSeriesName(seriesName);
		showMatch(selectedMatch);
		dataSource.updateSeriesMatch(selectedMatch, seriesName);
	}

	/**
	 * Saves the outgoing name and, unless muted, writes the widgets back to the cell under that
	 * name before the new selection loads.
	 */
	private void rememberName(String caption) {
		previousName = caption;
		if (listeningToCombo) {
			applySeriesName(caption);
		}
	}

	/**
	 * Replaces every entry equal to oldItem at the same index, so the order of the list is kept.
	 */
	private static void replaceItem(JComboBox combo, Object oldItem, Object newItem) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (combo.getItemAt(i).equals(oldItem)) {
				combo.removeItemAt(i);
				combo.insertItemAt(newItem, i);
			}
		}
	}
}
