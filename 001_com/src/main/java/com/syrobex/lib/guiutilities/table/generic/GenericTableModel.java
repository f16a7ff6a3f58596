/*
 * Exposes the rows of a GenericModel through a GenericTableStructure as a Swing table model.
 * Column count, names and classes come from the structure, and each cell is read by its column's
 * extractor and written by its mutator. Subclasses supply the row objects through getRow and
 * getRows.
 */
package com.syrobex.lib.guiutilities.table.generic;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class GenericTableModel<R, C> extends AbstractTableModel {
	private final GenericModel mGenericModel;
	private final GenericTableStructure mGenericStructure;

	public GenericTableModel(final GenericModel model, final GenericTableStructure structure) {
		// Runs before any field is set and checks that every index from 0 to getColumnCount() - 1
		// has metadata, so later index lookups find an entry.
		validateStructure(structure);
		mGenericModel = model;
		mGenericStructure = structure;
	}

	private void validateStructure(final GenericTableStructure structure) {
		for (int index = 0; index < structure.getColumnCount(); ++index) {
			if (structure.getColumnMetadata(index) == null) {
				throw new IllegalStateException("Invalid structure, expecting column at: " + index); //$NON-NLS-1$
			}
		}
	}

	public GenericModel getModel() {
		return mGenericModel;
	}

	public GenericTableStructure getStructure() {
		return mGenericStructure;
	}

	public int getColumnIndex(final GenericTableColumn column) {
		return getStructure().getColumnIndex(column);
	}

	@Override
	public int getColumnCount() {
		return mGenericStructure.getColumnCount();
	}

	@Override
	public Class getColumnClass(final int columnIndex) {
		return mGenericStructure.getColumnValueClass(columnIndex);
	}

	@Override
	public String getColumnName(final int columnIndex) {
		return mGenericStructure.getColumnName(columnIndex);
	}

	public GenericTableColumn getColumnIdentifier(final int columnIndex) {
		return mGenericStructure.getColumnIdentifier(columnIndex);
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// A new extractor is created from the column's factory on every cell read, bound to the
		// GenericModel, and then applied to the row object.
		return mGenericStructure.getExtractorFactory(getColumnIdentifier(columnIndex)).create(getModel()).extractValue(getRow(rowIndex));
	}

	@Override
	public void setValueAt(final Object object, final int rowIndex, final int columnIndex) {
		// As with reads, each write creates a mutator from the column's factory and applies it to
		// the row object.
		mGenericStructure.getMutatorFactory(getColumnIdentifier(columnIndex)).create(getModel()).setValue(getRow(rowIndex), object);
		super.setValueAt(object, rowIndex, columnIndex);
	}

	protected abstract Object getRow(int row);

	protected abstract List getRows();

	public boolean isRowEqualTo(final int row, final Object item) {
		// The item is the receiver of equals, so it must be non-null.
		return item.equals(getRow(row));
	}
}
