/*
 * Registers column definitions and answers lookups on them by column identifier or by column
 * index. createColumn builds one EnhancedColumnMetadata per column and stores it in two maps, one
 * keyed by GenericTableColumn and one by index. The table model and the table read these maps for
 * names, classes, extractors, mutators, renderers, editors, defaults and tooltips.
 */
package com.syrobex.lib.guiutilities.table.generic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class GenericTableStructure<R, C> implements GenericTableDrawingStructure {
	/**
	 * Keys are GenericTableColumn instances, which do not override equals, so lookups match by
	 * identity; GenericTableColumn.create hands out one instance per context and identifier.
	 */
	private final Map mColumnsToMetadataMap = new HashMap();
	/**
	 * Integer keys run from 0 to count - 1 in creation order, and the map's size is the column
	 * count.
	 */
	private final Map mColumnsIndexToMetadataMap = new HashMap();

	@Override
	public TableCellRenderer getRenderer(final GenericTableColumn identifier) {
		// The identifier must have been defined with createColumn; this and the other
		// identifier-based getters use the metadata without a null check.
		final EnhancedColumnMetadata metaData = (EnhancedColumnMetadata) mColumnsToMetadataMap.get(identifier);
		return metaData.getRenderer();
	}

	@Override
	public TableCellEditor getEditor(final GenericTableColumn identifier) {
		final EnhancedColumnMetadata metaData = (EnhancedColumnMetadata) mColumnsToMetadataMap.get(identifier);
		return metaData.getEditor();
	}

	public int getColumnIndex(final GenericTableColumn identifier) {
		final EnhancedColumnMetadata metaData = (EnhancedColumnMetadata) mColumnsToMetadataMap.get(identifier);
		return metaData.getColumnIndex();
	}

	public boolean isColumnSupported(final GenericTableColumn identifier) {
		return mColumnsToMetadataMap.containsKey(identifier);
	}

	public EnhancedColumnMetadata getColumnMetadata(final int columnIndex) {
		// Returns null for an index that was never created; the index-based getters below use the
		// result directly.
		return (EnhancedColumnMetadata) mColumnsIndexToMetadataMap.get(columnIndex);
	}

	public Class getColumnValueClass(final int columnIndex) {
		return ((EnhancedColumnMetadata) mColumnsIndexToMetadataMap.get(columnIndex)).getValueClass();
	}

	public GenericTableColumn getColumnIdentifier(final int columnIndex) {
		return ((EnhancedColumnMetadata) mColumnsIndexToMetadataMap.get(columnIndex)).getColumn();
	}

	public String getColumnName(final int columnIndex) {
		return ((EnhancedColumnMetadata) mColumnsIndexToMetadataMap.get(columnIndex)).getColumnName();
	}

	public int getColumnCount() {
		return mColumnsIndexToMetadataMap.size();
	}

	public Map getColumnDefaultSortOrders() {
		// Covers every defined column, including those whose default is unsorted. Both maps are
		// HashMaps, so no order is implied.
		final Map sortOrderMap = new HashMap();

		for (final Iterator iter = mColumnsToMetadataMap.entrySet().iterator(); iter.hasNext();) {
			final Entry entry = (Entry) iter.next();
			sortOrderMap.put(entry.getKey(), ((EnhancedColumnMetadata) entry.getValue()).getColumnDefault().getTernarySortOrder());
		}

		return sortOrderMap;
	}

	public void createColumn(final GenericTableColumn columnIdentifier, final String columnLabel, final Class columnClass,
			final ExtractorFactory extractorFactory, final MutatorFactory mutatorFactory, final TableCellRenderer renderer,
			final TableCellEditor editor, final ColumnDefault columnDefault, final String tooltip) {
		// The next index is the current count, so columns are numbered in creation order. Example:
		// after two columns are created, the third gets index 2.
		final int columnIndex = mColumnsIndexToMetadataMap.size();
		final EnhancedColumnMetadata currentEntry = EnhancedColumnMetadata.create(columnIdentifier, columnIndex, columnLabel, columnClass,
				extractorFactory, mutatorFactory, renderer, editor, columnDefault, tooltip);

		final EnhancedColumnMetadata existingColumn = (EnhancedColumnMetadata) mColumnsToMetadataMap.get(columnIdentifier);
		// A repeated identifier throws before either map changes, so indices stay contiguous.
		if (existingColumn != null) {
			throw new IllegalArgumentException("Column: " + columnIdentifier //$NON-NLS-1$
					+ " is already defined with a different column index: " + existingColumn.getColumnIndex() //$NON-NLS-1$
			);
		}

		mColumnsIndexToMetadataMap.put(columnIndex, currentEntry);
		mColumnsToMetadataMap.put(columnIdentifier, currentEntry);
	}

	public ExtractorFactory getExtractorFactory(final GenericTableColumn columnIdentifier) {
		final EnhancedColumnMetadata metaData = (EnhancedColumnMetadata) mColumnsToMetadataMap.get(columnIdentifier);
		return metaData.getExtractorFactory();
	}

	public MutatorFactory getMutatorFactory(final GenericTableColumn columnIdentifier) {
		final EnhancedColumnMetadata metaData = (EnhancedColumnMetadata) mColumnsToMetadataMap.get(columnIdentifier);
		return metaData.getMutatorFactory();
	}

	public boolean isDefined(final GenericTableColumn column) {
		return (mColumnsToMetadataMap.get(column) != null);
	}

	public String getColumnTooltip(final GenericTableColumn column) {
		return ((EnhancedColumnMetadata) mColumnsToMetadataMap.get(column)).getTooltip();
	}

	protected Set getAlwaysVisibleColumns() {
		// Empty by default. GenericTable reads this set to exclude columns from visibility
		// control, so an override keeps the listed columns always visible.
		return Collections.emptySet();
	}
}
