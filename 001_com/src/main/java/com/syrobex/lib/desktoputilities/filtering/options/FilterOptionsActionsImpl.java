/*
 * Builds six Swing actions that edit two filter lists, the saved filters and the current filters.
 * Hide and show move the selected items between the lists, and move up and move down reorder the
 * current list. Rename and delete hand the work to FilterUtilities together with the
 * FilterManager, then update the list models. After each change, one of the static helpers
 * restores a selection, either by index (clamped to the last row) or by finding the row that holds
 * a given definition. All actions are created once in the constructor and handed out by the
 * getters.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterUtilities;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * The lists and the manager are package-visible fields that the listeners read each time an action
 * fires, so the lists passed in must be the ones the user selects in.
 */
class FilterOptionsActionsImpl implements FilterOptionsActions {

	final FilterList mSavedFiltersJList;

	final FilterList mCurrentFiltersJList;

	final FilterManager mFilterManager;

	private final Action mDeleteAction;

	private final Action mHideAction;

	private final Action mShowAction;

	private final Action mMoveUpAction;

	private final Action mMoveDownAction;

	private final Action mRenameAction;

	public FilterOptionsActionsImpl(FilterList savedFiltersJList, FilterList currentFiltersJList,
			FilterManager filterManager) {
		mSavedFiltersJList = savedFiltersJList;
		mCurrentFiltersJList = currentFiltersJList;
		mFilterManager = filterManager;

		// Each action is built once here, so every getter returns the same instance, and enabling
		// or disabling it affects every control bound to it.
		mDeleteAction = createDeleteAction();
		mHideAction = createHideFilterAction();
		mShowAction = createShowAction();
		mMoveUpAction = createMoveUpAction();
		mMoveDownAction = createMoveDownAction();
		mRenameAction = createRenameAction();
	}

	private Action createHideFilterAction() {
		return ActionBuilder.createAction("< Hide", "hideFilterFromCurrentList", null, null,
				"Hides selected filters from current filters list", null, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The index is read before the transfer because removing items changes the
						// selection; updateSelection then selects whatever now sits at that index,
						// or the last row if the list became shorter.
						int selectedIndex = mCurrentFiltersJList.getSelectedIndex();
						transferSelectedItems(mCurrentFiltersJList, mSavedFiltersJList);
						// Only the saved list is sorted after a transfer; the show action leaves
						// the current list's order as the model's addElement left it.
						mSavedFiltersJList.getModel().sortElements();
						updateSelection(selectedIndex, mCurrentFiltersJList);
					}
				});
	}

	private Action createShowAction() {
		return ActionBuilder.createAction("Show >", "showFilterToCurrentList", null, null,
				"Shows selected filters in current filters list", null, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int selectedIndex = mSavedFiltersJList.getSelectedIndex();
						transferSelectedItems(mSavedFiltersJList, mCurrentFiltersJList);
						updateSelection(selectedIndex, mSavedFiltersJList);
					}
				});
	}

	private Action createMoveUpAction() {
		return ActionBuilder.createAction("Move up", "moveUpFilter", null, null,
				"Move the selected filter up in the list", null, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// When several items are selected, only the first in list order is moved.
						FilterListItem item = getSelectedItem(mCurrentFiltersJList);
						if (item == null) {
							return;
						}
						mCurrentFiltersJList.getModel().moveUp(item);
						// The item's index has changed, so it is found again by its definition
						// rather than by position.
						selectFilter(item.getTableFilterDefinition(), mCurrentFiltersJList);
					}
				});
	}

	private Action createMoveDownAction() {
		return ActionBuilder.createAction("Move down", "moveDownFilter", null, null,
				"Move the selected filter down in the list", null, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						FilterListItem item = getSelectedItem(mCurrentFiltersJList);
						if (item == null) {
							return;
						}
						mCurrentFiltersJList.getModel().moveDown(item);
						selectFilter(item.getTableFilterDefinition(), mCurrentFiltersJList);
					}
				});
	}

	private Action createRenameAction() {
		return ActionBuilder.createAction("Rename", "renameFilter", null, null, "Rename the selected filter", null,
				null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Selections from both lists are merged into a HashSet, so when both lists
						// have a selection, the item renamed is whichever the set's iterator
						// yields first.
						List savedItems = getSelectedItems(mSavedFiltersJList);
						List currentItems = getSelectedItems(mCurrentFiltersJList);
						Collection selected = new HashSet();
						selected.addAll(currentItems);
						selected.addAll(savedItems);

						if (selected.isEmpty()) {
							return;
						}

						FilterListItem selectedItem = (FilterListItem)selected.iterator().next();
						// The dialog is parented to the window of the component that fired the
						// event; a null result leaves both lists and the item unchanged.
						TableFilterDefinition element = FilterUtilities.renameFilter(selectedItem.getTableFilterDefinition(), mFilterManager,
								FilterUtilities.createFilterNameValidator(mFilterManager), SwingUtilities.getWindowAncestor((Component)e.getSource()));
						if (element != null) {
							selectedItem.setTableFilterDefinition(element);

							// If nothing is selected in the saved list, the renamed item came from
							// the current list, so that list is refreshed and reselected.
							if (getSelectedItems(mSavedFiltersJList).isEmpty()) {
								refreshAndSelect(mCurrentFiltersJList, element);
							} else {
								refreshAndSelect(mSavedFiltersJList, element);
							}
						}
					}
				});
	}

	private Action createDeleteAction() {
		return ActionBuilder.createAction("Delete", "deleteFilterFromAllSavedList", null, null,
				"Deletes selected filters from the saved filter list", null, null, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The window is looked up once and used as the parent for every
						// deleteFilter call in the loop.
						Window window = SwingUtilities.getWindowAncestor(mSavedFiltersJList);
						int selectedIndex = mSavedFiltersJList.getSelectedIndex();
						List items = getSelectedItems(mSavedFiltersJList);
						for (Iterator iterator = items.iterator(); iterator.hasNext();) {
							FilterListItem item = (FilterListItem)iterator.next();
							// System filters are skipped silently and stay in the saved list.
							if (item.getTableFilterDefinition().isSystemFilter()) {
								continue;
							}
							// The model row is removed only after deleteFilter returns, one item
							// at a time.
							FilterUtilities.deleteFilter(item.getTableFilterDefinition(), mFilterManager, window);
							mSavedFiltersJList.getModel().removeElement(item);
						}

						updateSelection(selectedIndex, mSavedFiltersJList);
					}
				});
	}

	/**
	 * An empty list clears the selection. An out-of-range index selects the last row: with 4 rows
	 * left, index 5 or -1 selects row 3, while index 2 stays at 2.
	 */
	static void updateSelection(int index, FilterList list) {
		if (list.getModel().getSize() == 0) {
			list.clearSelection();
		} else {
			int newSelection = index;
			if (index < 0 || index >= list.getModel().getSize()) {
				newSelection = list.getModel().getSize() - 1;
			}
			list.setSelectedIndex(newSelection);
		}
	}

	/**
	 * The model is refreshed before the lookup, so the search runs against its updated contents.
	 */
	static void refreshAndSelect(FilterList list, TableFilterDefinition definition) {
		FilterListModel model = list.getModel();
		model.refresh();
		selectFilter(definition, list);
	}

	/**
	 * If the definition is not in this list, the selection is left untouched; otherwise the row is
	 * selected and scrolled into view.
	 */
	static void selectFilter(TableFilterDefinition definition, FilterList list) {
		FilterListModel model = list.getModel();
		FilterListItem element = model.getElement(definition);
		if (element == null) {
			return;
		}
		list.setSelectedValue(element, true);
	}


	/**
	 * The whole selection is read before the loop, so removals do not affect the items being
	 * iterated; the target receives each item's definition, not the FilterListItem itself.
	 */
	static void transferSelectedItems(FilterList from, FilterList to) {
		FilterListModel model = from.getModel();
		FilterListModel newModel = to.getModel();
		List selectedItems = getSelectedItems(from);
		for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
			FilterListItem item = (FilterListItem)iterator.next();
			model.removeElement(item);
			newModel.addElement(item.getTableFilterDefinition());
		}
	}

	/**
	 * With nothing selected, this returns the shared immutable Collections.EMPTY_LIST, so callers
	 * must not add to the result; null entries are dropped.
	 */
	@SuppressWarnings("unchecked")
	static List getSelectedItems(FilterList list) {
		List selectedItems = new ArrayList();
		Object[] values = list.getSelectedValues();
		if (values.length == 0) {
			return Collections.EMPTY_LIST;
		}
		for (int i = 0; i < values.length; i++) {
			FilterListItem item = (FilterListItem)values[i];
			if (item != null) {
				selectedItems.add(item);
			}
		}
		return selectedItems;
	}

	/**
	 * Returns the first selected item in list order, or null when nothing is selected.
	 */
	static FilterListItem getSelectedItem(FilterList list) {
		List selected = getSelectedItems(list);
		if (selected.isEmpty()) {
			return null;
		}

		return (FilterListItem)selected.iterator().next();
	}

	public Action getShowFilterAction() {
		return mShowAction;
	}

	public Action getHideFilterAction() {
		return mHideAction;
	}

	public Action getDeleteFilterAction() {
		return mDeleteAction;
	}

	public Action getMoveDownFilterAction() {
		return mMoveDownAction;
	}

	public Action getMoveUpFilterAction() {
		return mMoveUpAction;
	}

	public Action getRenameFilterAction() {
		return mRenameAction;
	}
}
