/*
 * Builds the worklist template preference pane: a combo box of dictation system labels above a
 * card panel with one card per listed system, so picking a label shows the matching card. Combo
 * entries and card names are both DictationSystemEnum labels, which lets an item string serve
 * directly as a card name. The constructor builds the whole layout once. save then writes the
 * InteleDictation editor's preferences and the PowerScribe synchronization choice to the
 * preference node.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferences;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WorklistTemplateEditorPanel implements PreferencePane {

	private final JPanel mPreferencePanel;
	private final PreferenceNodeInterface mNodeInterface;

	private final InteleDictationPreferenceEditor mInteleDictationPreferenceEditor;

	private JComboBox mCurrentDictationSystemCombobox;
	/**
	 * Created in the constructor and shared: the PowerScribe card displays it, and save reads its
	 * selection.
	 */
	private final JComboBox mPowerScribeSynchronizationCombobox;

	public WorklistTemplateEditorPanel(PreferenceNodeInterface nodeInterface) {
		this.mNodeInterface = nodeInterface;
		this.mPreferencePanel = new JPanel(new GridBagLayout());

		mPowerScribeSynchronizationCombobox = PowerScribePreferenceEditor
				.createPowerScribeSynchronizationBehaviorList();
		mInteleDictationPreferenceEditor = new InteleDictationPreferenceEditor(
				mNodeInterface);

		createTemplateEditorPanel();
	}

	private JPanel createTemplateEditorPanel() {
		// Set from the stored behavior before the PowerScribe card that displays this combo is
		// built.
		mPowerScribeSynchronizationCombobox.setSelectedItem(DictationSystemPreferences
				.getPowerScribeSynchronizationBehavior(mNodeInterface));
		mCurrentDictationSystemCombobox = new JComboBox(createDictationList());

		GridBagBuilder gridBag = new GridBagBuilder().setInsets(5, 5, 5, 5);
		int row = 0;

		mPreferencePanel
				.add(new JLabel("Current Dictation System :"),
						gridBag.setLocation(0, row)
								.setAnchor(GridBagConstraints.NORTHWEST)
								.getConstraints());
		mPreferencePanel
				.add(mCurrentDictationSystemCombobox,
						gridBag.setLocation(1, row)
								.setAnchor(GridBagConstraints.NORTHWEST)
								.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
								.getConstraints());
		row++;

		final JPanel dictationSystemsPanel = createDictationSytemsCards();
		mPreferencePanel.add(dictationSystemsPanel, gridBag.setLocation(0, row)
				.setAnchor(GridBagConstraints.NORTHWEST).setSize(3, 1)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0)
				.getConstraints());
		row++;

		// An empty panel in the last row takes the spare space in both directions, so the rows
		// above stay at the top.
		mPreferencePanel.add(new JPanel(), gridBag.setFill(GridBagConstraints.BOTH, 1.0, 1.0)
				.setLocation(0, row).setSize(3, 1).getConstraints());

		// Adds the listener
		mCurrentDictationSystemCombobox
				.addItemListener(createComboBoxItemListener(dictationSystemsPanel));
		final String currentDictationSystem = DictationSystemPreferences
				.getCurrentDictationSystem(mNodeInterface).getLabel();
		mCurrentDictationSystemCombobox.setSelectedItem(currentDictationSystem);
		// Shown explicitly because setSelectedItem fires no item event when the label is already
		// selected, as with InteleDictation, the first entry and the combo's default. If the
		// stored label names no card, CardLayout.show does nothing and the first-added card stays
		// visible.
		selectDictationSystemPanel(dictationSystemsPanel,
				currentDictationSystem);

		return mPreferencePanel;
	}

	private ItemListener createComboBoxItemListener(
			final JPanel dictationSystemsPanel) {
		return new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// A change also raises a DESELECTED event for the old item; acting only on
				// SELECTED switches cards once per change.
				if (ItemEvent.SELECTED != e.getStateChange()) {
					return;
				}
				// The cast holds because createDictationList fills the combo with label strings
				// only.
				String selectedDictationSystem = (String) e.getItem();
				selectDictationSystemPanel(dictationSystemsPanel,
						selectedDictationSystem);
			}
		};
	}

	/**
	 * Assumes the CardLayout set by createDictationSytemsCards; with any other layout the cast
	 * throws ClassCastException.
	 */
	static void selectDictationSystemPanel(JPanel dictationSystemsPanel,
			String currentDictationSystem) {
		((java.awt.CardLayout) dictationSystemsPanel.getLayout()).show(
				dictationSystemsPanel, currentDictationSystem);
	}

	public Component getComponent() {
		return mPreferencePanel;
	}

	public String getName() {
		return PreferencesEditor.getName();
	}

	public void init() {
	}

	public boolean needsScrollPane() {
		return false;
	}

	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	public void save() {
		mInteleDictationPreferenceEditor.savePreferences();
		
		DictationSystemPreferences
				.setPowerScribeSynchronizationBehavior(mNodeInterface,
						(String) mPowerScribeSynchronizationCombobox
								.getSelectedItem());
	}

	/**
	 * This order sets the combo order. Each label added here needs a card of the same name in
	 * createDictationSytemsCards, or selecting it leaves the previous card shown.
	 */
	private Vector createDictationList() {
		Vector dictationSystems = new Vector();

		dictationSystems.add(DictationSystemEnum.INTELEDICTATION.getLabel());
		dictationSystems.add(DictationSystemEnum.POWERSCRIBE.getLabel());

		return dictationSystems;
	}

	private JPanel createDictationSytemsCards() {
		final JPanel dictationSystemsPanel = new JPanel(new CardLayout());
		final JPanel interleDictationPanel = mInteleDictationPreferenceEditor
				.getOptionPanel();
		final JPanel powerScribeTemplatePanel = PowerScribePreferenceEditor
				.buildPowerScribeTemplatePanel(mPowerScribeSynchronizationCombobox);

		dictationSystemsPanel.add(interleDictationPanel,
				DictationSystemEnum.INTELEDICTATION.getLabel());
		dictationSystemsPanel.add(powerScribeTemplatePanel,
				DictationSystemEnum.POWERSCRIBE.getLabel());

		return dictationSystemsPanel;
	}
}
