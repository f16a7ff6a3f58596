package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Decides which prior orders are relevant to the active order under the user's prior relevancy
 * option, and offers a combo box to change that option; a change is stored and reported to the
 * listener.
 */
public class PriorRelevancyController {

	private final PriorRelevencyOptionProvider mOptionProvider;
	private final PriorRelevancyChangeListener mListener;
	private final JComboBox mOptionComboBox;

	public PriorRelevancyController(PriorRelevencyOptionProvider optionProvider, PriorRelevancyChangeListener listener) {
		mOptionProvider = optionProvider;
		mListener = listener;
		mOptionComboBox = new JComboBox(PriorRelevancyOption.values());
		mOptionComboBox.setSelectedItem(optionProvider.getPriorRelevancyOption());
		mOptionComboBox.setToolTipText(optionProvider.getPriorRelevancyOption().getDescription());
		mOptionComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PriorRelevancyOption option = (PriorRelevancyOption) mOptionComboBox.getSelectedItem();
				if (option == null || option == mOptionProvider.getPriorRelevancyOption()) {
					return;
				}
				mOptionProvider.setPriorRelevancyOption(option);
				mOptionComboBox.setToolTipText(option.getDescription());
				mListener.relevancyOptionChanged();
			}
		});
	}

	public JComponent getComponent() {
		return mOptionComboBox;
	}

	public void setEnabled(boolean enabled) {
		mOptionComboBox.setEnabled(enabled);
	}

	/**
	 * Maps the order id of each order to whether it is relevant to the active order under the
	 * current option. With includeActiveOrder set, the active order itself is entered as relevant
	 * too, also when the list does not hold it.
	 */
	public Map computeOrderRelevancy(List orders, WorklistOrder activeOrder, boolean includeActiveOrder,
			LinkedOrderPredicate linkedOrderPredicate) {
		PriorRelevancyStrategy strategy =
				PriorRelevancyStrategyFactory.createPriorRelevancyStrategy(mOptionProvider.getPriorRelevancyOption());
		Map relevancies = new LinkedHashMap();
		if (includeActiveOrder && activeOrder != null) {
			relevancies.put(WorklistOrderUtils.extractOrderId(activeOrder), Boolean.TRUE);
		}
		for (Iterator iter = orders.iterator(); iter.hasNext();) {
			WorklistOrder prior = (WorklistOrder) iter.next();
			Object orderId = WorklistOrderUtils.extractOrderId(prior);
			if (!relevancies.containsKey(orderId)) {
				relevancies.put(orderId, Boolean.valueOf(strategy.isRelevant(prior, activeOrder, linkedOrderPredicate)));
			}
		}
		return relevancies;
	}

	/**
	 * The text telling the user which relevancy option is in use.
	 */
	public static String buildRelevancyStatus(PriorRelevencyOptionProvider optionProvider) {
		return "Prior relevancy: " + optionProvider.getPriorRelevancyOption().getLabel();
	}

	/**
	 * Reads and stores the prior relevancy option in the given preference node.
	 */
	public static class PriorRelevencyOptionProvider {
		private final PreferenceNodeInterface mPreferences;

		public PriorRelevencyOptionProvider(PreferenceNodeInterface preferences) {
			mPreferences = preferences;
		}

		public PriorRelevancyOption getPriorRelevancyOption() {
			return PriorRelevancyOption.lookup(WorklistPreferenceUtils.getPriorRelevancyOption(mPreferences));
		}

		public void setPriorRelevancyOption(PriorRelevancyOption option) {
			WorklistPreferenceUtils.setPriorRelevancyOption(mPreferences, option.getPrefValue());
		}
	}
}
