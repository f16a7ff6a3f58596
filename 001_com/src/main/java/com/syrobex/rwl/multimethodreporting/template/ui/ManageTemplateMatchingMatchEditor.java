/*
 * Shows an "Edit Rules" dialog where the user changes the organization, modality and study
 * description matching rules for one or more selected templates, then writes the changed values
 * into table rows. The constructor registers three fields in a fixed order, and each one notifies
 * a shared listener that enables OK only while at least one field reports a change. show makes the
 * dialog visible and builds its result once setVisible returns, which for a modal dialog is after
 * it closes. The result holds only changed values. Each field then builds a ModifiableField per
 * row, which compares the new value with the row's current value and applies it when they differ.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/*
 * Actual content of a MatchEditor
 */
public class ManageTemplateMatchingMatchEditor {
	private static final ImageIcon DIALOG_ICON = DesktopUtilitiesGuiCache.loadImage("logo32.png");
	private static final ImageIcon WARNING_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png");

	private static final String STUDY_DESCRIPTION_EMPTY_VALUE = "<Enter Study Description>";

	private static final int DEFAULT_INSET = 5;

	/**
	 * Package-private so the OK and Cancel actions and the dialog's own ok and cancel overrides
	 * can reach it.
	 */
	final EnhancedDialog mDialog;
	/**
	 * Entries are cast to String where they are displayed, and buildEditorPanel reads element 0,
	 * so the list must hold at least one name.
	 */
	private final List mTemplateList;

	private final MatchEditorField mOrganizationDropDown;
	private final MatchEditorField mModalityDropDown;
	private final MatchEditorField mStudyDescriptionField;
	/**
	 * The order of this list sets the column order in the editor panel and the order in which
	 * changes are applied to each row.
	 */
	private final List mFields;

	final Action mOkAction;
	private final boolean mHasPublicTemplates;

	/**
	 * Shared by every field added through addField, so any field change recomputes the OK state
	 * from all fields.
	 */
	MatchEditorFieldChangeListener ENABLE_OK_ON_FIELD_CHANGED = new MatchEditorFieldChangeListener() {
		public void valueChanged() {
			enableOkButton();
		}
	};

	private ItemListener ENABLE_OK_ON_DROP_DOWN_SELECTION = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			ENABLE_OK_ON_FIELD_CHANGED.valueChanged();
		}
	};

	/**
	 * Dialog displaying according to number of template selected.
	 * 
	 * @param parent
	 *            parent dialog
	 * @param templateList
	 *            list of selected template
	 * @param hasPublicTemplates
	 *            whether public templates are selected
	 */
	public ManageTemplateMatchingMatchEditor(EnhancedDialog parent, List templateList, boolean hasPublicTemplates) {
		// Must exist before the addField calls below, which append to it.
		mFields = Lists.newArrayList();
		mTemplateList = templateList;
		mHasPublicTemplates = hasPublicTemplates;

		// The dialog's ok override reads mOkAction, which is assigned a few lines later; this is
		// fine because ok can only run after the constructor returns.
		mDialog = buildDialog(parent);

		mOrganizationDropDown = new OrganizationDropDown();
		addField(mOrganizationDropDown);

		mModalityDropDown = new ModalityDropDown();
		addField(mModalityDropDown);

		mStudyDescriptionField = new StudyDescriptionDefaultTextField(STUDY_DESCRIPTION_EMPTY_VALUE);
		addField(mStudyDescriptionField);

		mOkAction = createOkAction();
		// OK starts disabled; only enableOkButton turns it on, once some field reports a change.
		mOkAction.setEnabled(false);

		// Built last because the panels read mFields and mOkAction, which must already be filled.
		mDialog.getContentPane().add(buildMainPanel());
		mDialog.pack();
		mDialog.setLocationRelativeTo(parent);
	}

	private void addField(MatchEditorField field) {
		field.addChangeListener(ENABLE_OK_ON_FIELD_CHANGED);
		mFields.add(field);
	}

	private EnhancedDialog buildDialog(EnhancedDialog parent) {
		EnhancedDialog dialog = new EnhancedDialog(parent, "Edit Rules", true) {
			// A call to ok while no field has changed leaves the dialog open, so it only closes
			// once there is something to apply.
			public void ok() {
				if (mOkAction.isEnabled()) {
					mDialog.setVisible(false);
				}
			}

			// Fields are reset before hiding because show builds its result right after the dialog
			// hides, so the result reflects each field's reset state.
			public void cancel() {
				clearEditor();
				mDialog.setVisible(false);
			}
		};
		dialog.setResizable(false);
		dialog.setIconImage(DIALOG_ICON.getImage());

		return dialog;
	}

	private JPanel buildMainPanel() {
		// With one template its name is shown as the editor label; with more, a count label and a
		// list of all names are added.
		boolean multipleTemplateSelected = mTemplateList.size() > 1;

		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(
				DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET));

		GridBagBuilder gb = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0d, 1.0d).setInsets(
				DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);

		int rowCounter = 0;
		mainPanel.add(buildEditorPanel(multipleTemplateSelected), gb.setLocation(0, rowCounter++).getConstraints());

		// The warning and template-list rows get 50-pixel side insets instead of 5, so they sit
		// indented under the editor row.
		gb = gb.setInsets(DEFAULT_INSET, DEFAULT_INSET * 10, DEFAULT_INSET, DEFAULT_INSET * 10);

		if (mHasPublicTemplates) {
			String text = "You have selected public templates for editing. All users will be affected.";
			mainPanel.add(new JLabel(text, WARNING_ICON, JLabel.LEFT),
					gb.setLocation(0, rowCounter++).setAnchor(GridBagConstraints.CENTER).getConstraints());
		}

		if (multipleTemplateSelected) {
			mainPanel.add(buildTemplateListPanel(),
					gb.setLocation(0, rowCounter++).setAnchor(GridBagConstraints.CENTER).getConstraints());

			String text = "Apply to " + mTemplateList.size() + " templates";
			mainPanel.add(new JLabel(text, JLabel.RIGHT), gb.setLocation(0, rowCounter++).getConstraints());
		}

		// Insets go back to 5 and the buttons are anchored bottom-right in the last row.
		gb = gb.setAnchor(GridBagConstraints.SOUTHEAST).setInsets(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);

		mainPanel.add(buildButtonPanel(), gb.setLocation(0, rowCounter++).getConstraints());

		return mainPanel;
	}

	private JComponent buildTemplateListPanel() {
		JPanel component = new JPanel(new BorderLayout(DEFAULT_INSET, DEFAULT_INSET));
		JTextArea area = new JTextArea(6, 30);
		area.setMargin(new Insets(2 * DEFAULT_INSET, 2 * DEFAULT_INSET, 2 * DEFAULT_INSET, 2 * DEFAULT_INSET));
		area.setEditable(false);

		// Each name is followed by a newline, then the text is trimmed; for names "A" and "B" this
		// gives "A\nB\n", trimmed to "A\nB".
		Iterator i = mTemplateList.iterator();
		while (i.hasNext()) {
			area.append((String) i.next());
			area.append("\n");
		}

		area.setText(area.getText().trim());

		JScrollPane scroll = new JScrollPane(area);

		component.add(new JLabel("The following template matching rules will be modified:"), BorderLayout.NORTH);
		component.add(scroll, BorderLayout.CENTER);
		// Appending text can leave the area scrolled down, so the reset to the top is queued on
		// the event thread to run after the current work.
		scrollToTop(scroll);
		return component;
	}

	private void scrollToTop(JScrollPane scroll) {
		final JScrollBar vertical = scroll.getVerticalScrollBar();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				vertical.setValue(vertical.getMinimum());
			}
		});
	}

	/**
	 * Build the edit panel that is used to hold the editors and the label that identifies the type of edit to be performed.
	 * 
	 * @param multipleEdit
	 *            true when there are multiple templates selected
	 * @return the panel that will hold the template matching edits.
	 */
	private JPanel buildEditorPanel(boolean multipleEdit) {
		JPanel editorPanel = new JPanel(new GridBagLayout());
		editorPanel.setBorder(BorderFactory.createEtchedBorder());

		GridBagBuilder gbe = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0d, 1.0d).setInsets(
				DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);

		// get(0) throws on an empty list; for a single template its name becomes the label.
		String text = (String) mTemplateList.get(0);
		if (multipleEdit) {
			text = "Multiple Templates Selected ( " + mTemplateList.size() + " )";

		}

		// count is the grid column: the label goes in column 0 and each field in the next column,
		// all on row 0.
		int count = 0;
		editorPanel.add(new JLabel(text), gbe.setLocation(count++, 0).getConstraints());

		Iterator exchangeList = mFields.iterator();
		while (exchangeList.hasNext()) {
			MatchEditorField exchange = (MatchEditorField) exchangeList.next();
			editorPanel.add(exchange.getComponent(), gbe.setLocation(count++, 0).getConstraints());
		}

		return editorPanel;
	}

	/**
	 * ORs isChanged over all fields, so changing only the modality is enough to enable OK.
	 */
	final void enableOkButton() {
		boolean somethingWasChanged = false;
		Iterator i = mFields.iterator();
		while (i.hasNext()) {
			MatchEditorField f = (MatchEditorField) i.next();
			somethingWasChanged |= f.isChanged();
		}

		mOkAction.setEnabled(somethingWasChanged);
	}

	private JPanel buildButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(new JButton(mOkAction));
		buttonPanel.add(new JButton(createCancelAction()));

		return buttonPanel;
	}

	private Action createOkAction() {
		return new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				mDialog.ok();
			}
		};
	}

	private Action createCancelAction() {
		return new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent e) {
				mDialog.cancel();
			}
		};
	}

	final void clearEditor() {
		Iterator i = mFields.iterator();
		while (i.hasNext()) {
			MatchEditorField field = (MatchEditorField) i.next();
			field.reset();
		}
	}

	/**
	 * Only fields reporting a change are copied into the result, and the rest stay unset.
	 * ModifiableField treats a null new value as no edit, so rows keep their current value for
	 * those.
	 */
	private MatchEditorResult buildResult() {
		MatchEditorResult result = new MatchEditorResult();
		Organization date = null;

		if (mOrganizationDropDown.isChanged()) {
			date = (Organization) mOrganizationDropDown.getValue();
			result.setOrganization(date);
		}

		Modality modality = null;
		if (mModalityDropDown.isChanged()) {
			modality = (Modality) mModalityDropDown.getValue();
			result.setModality(modality);
		}

		String studyDescription = null;
		if (mStudyDescriptionField.isChanged()) {
			studyDescription = (String) mStudyDescriptionField.getValue();
			result.setStudyDescription(studyDescription);
		}

		DebugUtilities.printTrace(String.format("Result of template edition is: %s", result));

		return result;
	}

	/**
	 * Will show the resulting data displayed to the user on the list of rows provided.
	 * 
	 * @param rowData
	 *            list of ManageTemplateRow held in the table
	 * @return the list of rows that have been modified
	 */
	public List show(List rowData) {
		// Relies on setVisible returning only once the dialog is hidden by ok or cancel; otherwise
		// the result would be built before the user edits anything.
		mDialog.setVisible(true);

		MatchEditorResult result = buildResult();

		return updateRowsWithEditorData(result, rowData);
	}

	/**
	 * Rows are changed in place; the returned list holds just the rows where at least one field
	 * applied a change, and it is empty when nothing differed.
	 */
	private List updateRowsWithEditorData(MatchEditorResult result, List rowData) {
		List updatedRows = Lists.newArrayList();

		Iterator k = rowData.iterator();
		while (k.hasNext()) {
			ManageTemplateRow currentRow = (ManageTemplateRow) k.next();

			boolean changed = updateFields(currentRow, result);
			if (changed) {
				updatedRows.add(currentRow);
			}
		}

		return updatedRows;
	}

	/**
	 * Every field is checked without stopping at the first change, so all differing values are
	 * applied to the row.
	 */
	private boolean updateFields(ManageTemplateRow rowToUpdate, MatchEditorResult result) {
		boolean somethingChanged = false;
		Iterator j = mFields.iterator();
		while (j.hasNext()) {
			MatchEditorField field = (MatchEditorField) j.next();
			ModifiableField modifiableField = field.getModifiableField(rowToUpdate, result);
			if (modifiableField.valueChanged()) {
				somethingChanged = true;
				modifiableField.applyChange();
			}
		}

		return somethingChanged;
	}

	// TODO there is some cohesion between inner class ModifiableField and modifiable field hierarchy - Define relation here
	abstract static class MatchEditorField {
		/**
		 * A copy-on-write list lets listeners be added while fireStateChanged is iterating,
		 * without a ConcurrentModificationException.
		 */
		private final List mListeners = new CopyOnWriteArrayList();

		void addChangeListener(MatchEditorFieldChangeListener listener) {
			mListeners.add(listener);
		}

		/**
		 * Listeners are notified in the order they were added; subclasses call this when their
		 * value changes.
		 */
		protected void fireStateChanged() {
			Iterator listenerIt = mListeners.iterator();
			while (listenerIt.hasNext()) {
				MatchEditorFieldChangeListener currentListener = (MatchEditorFieldChangeListener) listenerIt.next();

				currentListener.valueChanged();
			}
		}

		abstract boolean isChanged();

		abstract Object getValue();

		abstract JComponent getComponent();

		abstract void reset();

		/**
		 * Pairs this field with one row and the shared result so the row can be compared and
		 * updated for this field alone.
		 */
		abstract ModifiableField getModifiableField(ManageTemplateRow currentRow, MatchEditorResult result);
	}

	interface MatchEditorFieldChangeListener {

		/**
		 * Call whenever the field value gets changed
		 */
		void valueChanged();
	}

	abstract static class ModifiableField {
		private final MatchEditorResult mEditorResult;
		private final ManageTemplateRow mRow;

		public ModifiableField(ManageTemplateRow row, MatchEditorResult result) {
			mRow = row;
			mEditorResult = result;
		}

		/**
		 * A null new value means the field was not edited and never counts as a change. Otherwise
		 * the new value is compared with equals, so a new value equal to the row's current one is
		 * skipped.
		 */
		public boolean valueChanged() {
			if (valueIsDefault()) {
				return false;
			}

			Object updatedValue = getNewValue();

			Object current = getCurrentValue();

			// updatedValue cannot be null here because valueIsDefault already returned false for
			// it.
			return !updatedValue.equals(current);
		}

		public abstract void applyChange();

		protected abstract Object getNewValue();

		protected abstract Object getCurrentValue();

		protected MatchEditorResult getEditorResult() {
			return mEditorResult;
		}

		protected ManageTemplateRow getRow() {
			return mRow;
		}

		private boolean valueIsDefault() {
			return getNewValue() == null;
		}
	}

	abstract static class ModifiableStringField extends ModifiableField {

		public ModifiableStringField(ManageTemplateRow row, MatchEditorResult result) {
			super(row, result);
		}

		/**
		 * Two blank strings count as equal, so a new "" against a current null reports no change.
		 * A blank value against "CT" falls through to the base equals check and reports a change.
		 */
		public boolean valueChanged() {
			if (StringCheck.isStringBlank((String) getNewValue()) && StringCheck.isStringBlank((String) getCurrentValue()))  {
				return false;
			}

			return super.valueChanged();
		}
	}

}
