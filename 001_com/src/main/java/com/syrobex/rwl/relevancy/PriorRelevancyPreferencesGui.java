/*
 * Shows a combo box of every relevancy option and writes the chosen one back through the option
 * provider built from the given preference node. The stored option goes into the box only when
 * getComponent runs, so getComponent should come before save. Otherwise save writes the box's
 * first item, BODY_PART_RELEVANT.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PriorRelevancyPreferencesGui {
	private final PriorRelevancyController.PriorRelevencyOptionProvider mPriorRelevencyOptionProvider;
	private final JComboBox mRelevancyOptionsComboBox;

	public PriorRelevancyPreferencesGui(PreferenceNodeInterface aPriorRelevancySettingsPrefNode) {
		mPriorRelevencyOptionProvider = new PriorRelevancyController.PriorRelevencyOptionProvider(WorklistPreferenceUtils
				.getPriorRelevencyOptionPreferences(aPriorRelevancySettingsPrefNode));
		mRelevancyOptionsComboBox = new JComboBox(PriorRelevancyOption.values());
	}

	/**
	 * Builds a new panel on each call but reuses the one combo box, which Swing lets belong to
	 * only one parent at a time.
	 */
	public Component getComponent() {
		JPanel optionPanel = new JPanel();

		optionPanel.setOpaque(false);
		optionPanel.add(new JLabel("Auto-Relevancy: "));
		optionPanel.add(mRelevancyOptionsComboBox);

		mRelevancyOptionsComboBox.setSelectedItem(mPriorRelevencyOptionProvider.getPriorRelevancyOption());

		return optionPanel;
	}

	public void save() {
		mPriorRelevencyOptionProvider.setPriorRelevancyOption((PriorRelevancyOption) mRelevancyOptionsComboBox
				.getSelectedItem());
	}

}
