/*
 * Connects the to-sign table to the tab that shows and signs reports. Selecting a row loads that
 * item into the tab and tries to start (lock) its signature, and every model change refreshes the
 * tab's counter and stat-case indicator. While the controller itself changes rows or selection, it
 * detaches the selection listener so those changes do not reload the tab or relock; mCounter
 * checks that detach and reattach stay balanced. Leaving a row whose report is dirty first asks
 * the user to confirm.
 */
package com.syrobex.rwl.tosign;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.tosign.table.ToSignTable;
import com.syrobex.rwl.tosign.table.ToSignTable.ListSelectionConfirmation;
import com.syrobex.rwl.tosign.table.ToSignTableModel;
import com.syrobex.rwl.tosign.table.ToSignTableStructure;
import com.syrobex.rwl.tosign.table.ToSignWorklistModel;
import com.syrobex.rwl.tosign.table.ToSignWorklistModel.ToSignWorklistModelListener;
import com.syrobex.rwl.util.WorklistMatchUtils;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ToSignTableController
{	
	/**
	 * Callbacks into the tab that owns this table.
	 */
	static interface ToSignTab 
	{
		boolean isReportDirty();
		boolean confirmDiscardChanges();
		void doSign();
		void updateSigningItem(SigningItem item);
		void setReadOnly(boolean isReadOnly);
		void reset();
		void updateCounterAndIndicator(int numItems, boolean isStatCaseAvailable);
	}
	private static final String PREFERENCES_BASE_KEY_NAME = "WorklistTable";

	final ToSignTable mToSignTable;
	final ToSignTab mToSignTab;

	private final ListSelectionListener mListSelectionListener;

	/**
	 * Starts at 1 because the constructor attaches the listener once. removeSelectionListener
	 * decrements and addSelectionListener increments, so a negative value means more removals than
	 * additions.
	 */
	private int mCounter = 1;

	private final SigningItemLockOperation mSigningItemLockOperation;
	final WorklistDataService mDataService;

	public ToSignTableController(ToSignTab toSignTab, PreferenceNodeInterface roamingPreferences, WorklistDataService dataService, SigningItemLockOperation signingItemLockOperation)
	{
		Preconditions.checkNotNull(toSignTab);
		Preconditions.checkNotNull(roamingPreferences);
		Preconditions.checkNotNull(dataService);
		Preconditions.checkNotNull(signingItemLockOperation);
		this.mDataService = dataService;

		mToSignTab = toSignTab;
		mSigningItemLockOperation = signingItemLockOperation;
		mToSignTable = new ToSignTable(new ToSignWorklistModel(), new ToSignTableStructure(dataService.getSiteConfiguration()), Maps.newHashMap(),
				WorklistPreferenceUtils.getRoamingToSignPreferences(roamingPreferences), PREFERENCES_BASE_KEY_NAME, createNewSelectionConfirmation());

		mListSelectionListener = createListSelectionListener();

		mToSignTable.getSelectionModel().addListSelectionListener(mListSelectionListener);
		getTableModel().addModelListener(createTabModelUpdater());
	}

	private ListSelectionConfirmation createNewSelectionConfirmation()
	{
		// Deselection is free unless the report is dirty; then the user's answer decides.
		return new ListSelectionConfirmation() {
			@Override
			public boolean canDeselectRow(SigningItem item)
			{
				if (!mToSignTab.isReportDirty())
				{
					return true;
				}
				final boolean confirmDiscardChanges = mToSignTab.confirmDiscardChanges();

				// The selection listener ignores events while the model is adjusting. The flag is
				// cleared afterwards on the event queue so that the listener can act on the
				// resulting selection.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						mToSignTable.getSelectionModel().setValueIsAdjusting(false);
					}
				});
				return confirmDiscardChanges;
			}
		};
	}

	public JComponent getComponent()
	{
		return mToSignTable;
	}

	/**
	 * Removes the selected item from the table only, then selects the row now at the same index,
	 * clamped to the end. Removing index 4 of 5 rows leaves 4 rows, so min(4, 3) selects index 3;
	 * that selection goes through the listener and loads and locks the new item.
	 */
	public void removeItemfromWorklist()
	{
		final int selectedRow = mToSignTable.getSelectedRow();
		if (selectedRow == -1)
		{
			return;
		}

		
		final SigningItem itemToRemove = getSelectedItem();
		final List<SigningItem> copy = getTableModel().getItems();
		copy.remove(itemToRemove);

		// Removing the selection listener to disable reloading the worklist
		removeSelectionListener();
		// The selection must be cleared before updateTable; otherwise updateTable would re-append
		// the still-selected removed item.
		mToSignTable.getSelectionModel().clearSelection();
		addSelectionListener();

		updateTable(copy); // Removing the selected worklist item
		final int rowCount = mToSignTable.getRowCount();
		if (rowCount == 0)
		{
			return;
		}
		mToSignTable.setSelectedItem(Math.min(selectedRow, rowCount - 1));
	}

	/** Preserve selection, and don't reset the lock **/
	public void updateTable(final List<SigningItem> items)
	{
		final List<SigningItem> itemsCopy = Lists.newArrayList(items);
		removeSelectionListener();
		try
		{
			final SigningItem selectedSigningItem = getSelectedItem();
			if (selectedSigningItem != null && ToSignSwingBasedUtils.findItem(itemsCopy, selectedSigningItem.getItemId()) == null)
			{
				itemsCopy.add(selectedSigningItem);
			}

			getTableModel().replaceItems(itemsCopy);

			if (selectedSigningItem != null)
			{
				mToSignTable.setSelectedItem(selectedSigningItem);
			} else
			{
				// With no selection, the tab is cleared explicitly because the listener is
				// detached.
				reset();
			}
		} finally
		{
			addSelectionListener();
		}
	}

	/**
	 * The tab shows the item before the lock attempt, so it stays visible even if locking fails;
	 * on a ServiceException the tab turns read-only and a warning is shown.
	 */
	final void updateSelectedItem(SigningItem selectedSigningItem)
	{
		Preconditions.checkNotNull(selectedSigningItem);

		mToSignTab.updateSigningItem(selectedSigningItem);
		try
		{
			mSigningItemLockOperation.tryToStartSignature(selectedSigningItem.getItemId());
		} catch (ServiceException e)
		{
			mToSignTab.setReadOnly(true);
			ToSignSwingBasedUtils.handleException("Start Signature", e);
		}
	}

	final ToSignWorklistModel getTableModel()
	{
		// The table's model wraps the ToSignWorklistModel created in the constructor; both casts
		// rely on that structure.
		return (ToSignWorklistModel) ((ToSignTableModel) mToSignTable.getModel()).getModel();
	}

	private void addSelectionListener()
	{
		mCounter++;
		mToSignTable.getSelectionModel().addListSelectionListener(mListSelectionListener);

	}

	private void removeSelectionListener()
	{
		mCounter--;
		if (mCounter < 0)
		{
			throw new IllegalStateException("removeSelectionListener() called when no listener has been added.");
		}
		mToSignTable.getSelectionModel().removeListSelectionListener(mListSelectionListener);
	}

	final void reset()
	{
		mToSignTab.reset();
	}

	public SigningItem getSigningItem(SigningItemId signingItemId)
	{
		return getTableModel().getItem(signingItemId);
	}

	private ToSignWorklistModelListener createTabModelUpdater()
	{
		// Flattens the orders of all items to look for the stat-case priority key, but counts
		// items. Items with 2, 1 and 1 orders check 4 orders and report 3.
		return new ToSignWorklistModelListener() {
			@Override
			public void modelChanged()
			{
				final List<SigningItem> items = getTableModel().getItems();
				final List<WorklistOrder> mergedList = Lists.newArrayList(Iterables.concat(Lists.transform(items, extractWorklistOrders())));
				final WorklistPropertyKey statCaseKey = mDataService.getSiteConfiguration().getStatCasePriorityKey();
				final boolean found = WorklistMatchUtils.findPriorityKey(mergedList, statCaseKey);
				mToSignTab.updateCounterAndIndicator(items.size(), found);
			}
		};
	}

	private SigningItem getSelectedItem()
	{
		return mToSignTable.getSelectedItem();
	}
	static Function<SigningItem, List<WorklistOrder>> extractWorklistOrders()
	{
		return new Function<SigningItem, List<WorklistOrder>>() {
			@Override
			public List<WorklistOrder> apply(SigningItem input)
			{
				return input.getWorklistOrders();
			}
		};
	}

	private ListSelectionListener createListSelectionListener()
	{
		// One instance is kept and reattached, so mLastSelectedItem survives detach and reattach.
		// Adjusting events are skipped. An empty selection forgets the last id and resets the tab.
		// Reselecting the same item id is ignored, so its signature is not started twice.
		return new ListSelectionListener() {
			private SigningItemId mLastSelectedItem;

			public void valueChanged(ListSelectionEvent e)
			{
				if (e.getValueIsAdjusting())
				{
					return;
				}
				
				if (mToSignTable.getSelectedRow() < 0)
				{
					mLastSelectedItem = null;
					reset();
					return;
				}
				
				final SigningItem selectedSigningItem = mToSignTable.getSelectedItem();
				if (mLastSelectedItem != null && mLastSelectedItem.equals(selectedSigningItem.getItemId()))
				{
					return;
				}

				mLastSelectedItem = selectedSigningItem.getItemId();
				updateSelectedItem(selectedSigningItem);
			};
		};
	}
}
