/*
 * Adapts a TranscriptionistWorklistModel to the generic table model and reads rows straight from
 * the worklist's item list without keeping a copy. A listener registered in the constructor turns
 * every worklist change notification into fireTableDataChanged, so attached tables refresh. Cells
 * are never editable, and items are located by comparing dictation ids.
 */
package com.syrobex.twl.table;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class ToTranscribeTableModel extends GenericTableModel {
  public ToTranscribeTableModel(TranscriptionistWorklistModel model, ToTranscribeTableStructure structure) {
    super(model, structure);

    // Registered once per table model and never removed here, so the worklist keeps a reference to
    // this model for as long as it holds its listeners.
    model.addModelListener(new TranscriptionistWorklistModel.TranscriptionistWorklistModelListener() {
      @Override
      public void modelChanged() {
        fireTableDataChanged();
      }
    });
  }

  @Override
  public TranscriptionistWorklistItem getRow(int row) {
    return (TranscriptionistWorklistItem) ((TranscriptionistWorklistModel) getModel()).getItems().get(row);
  }

  /**
   * Linear scan that returns the position of the first item whose dictation id equals that of
   * worklistItem, or -1 when none matches. With ids A, B, C, searching for B yields 1. The result
   * is a model index, not a view index.
   */
  public int getRowIndex(TranscriptionistWorklistItem worklistItem) {
    int rowIndex = 0;
    for (TranscriptionistWorklistItem item : (List<TranscriptionistWorklistItem>) ((TranscriptionistWorklistModel) getModel())
        .getItems()) {
      if (item.getDictationId().equals(worklistItem.getDictationId())) {
        return rowIndex;
      }
      rowIndex++;
    }
    return -1;
  }

  /**
   * Return whether the cell at <code>rowIndex</code> and <code>columnIndex</code>
   * is editable.  Otherwise, <code>setValueAt</code> on the cell
   * will not change the value of that cell.
   *
   * @return false always
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  /**
   * Get the rows of this table model.
   *
   * @return The rows of this table model.
   */
  @Override
  protected List getRows() {
    return ((TranscriptionistWorklistModel) getModel()).getItems();
  }

  @Override
  public int getRowCount() {
    return ((TranscriptionistWorklistModel) getModel()).getItems().size();
  }

  /**
   * Replaces the contents of the underlying worklist; since this model holds no copy, later row
   * reads see the new items at once.
   */
  public void replaceItems(List<TranscriptionistWorklistItem> replacementItems) {
    ((TranscriptionistWorklistModel) getModel()).replaceItems(replacementItems);
  }

  public TranscriptionistWorklistItem getWorklistItem(int index) {
    return (TranscriptionistWorklistItem) ((TranscriptionistWorklistModel) getModel()).getItems().get(index);
  }

  /**
   * Returns the row whose dictation id equals associatedItemId, or absent when none does.
   * checkState throws IllegalStateException when two or more rows share that id.
   */
  public Optional<TranscriptionistWorklistItem> getAssociatedItem(final TranscriptionistItemId associatedItemId) {
    Predicate<TranscriptionistWorklistItem> predicate = new Predicate<TranscriptionistWorklistItem>() {
      @Override
      public boolean apply(TranscriptionistWorklistItem input) {
        return input.getDictationId().equals(associatedItemId);
      }
    };

    List<TranscriptionistWorklistItem> matchingItems = CollectionUtilities.filter(getRows(), predicate);
    Preconditions.checkState(matchingItems.size() <= 1);

    return matchingItems.isEmpty() ? Optional.<TranscriptionistWorklistItem>absent() : Optional.of(matchingItems.get(0));
  }
}
