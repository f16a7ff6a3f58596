package com.syrobex.rwl.todo.table;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.WorklistOrderComparableExtractor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.SortOrder;

public abstract class TodoTableStructure extends GenericTableStructure {

	/**
	 * Maps a column index to the sort order that column keeps; filled through
	 * addPermanentlySortedColumn.
	 */
	protected final Map mPermanentlySortedColumns = new HashMap();
	protected final LinkedHashMap mPatientClassMapping;
	protected final LinkedHashMap mPatientLocationMapping;

	public abstract List getHighlighters();

	/**
	 * Starts with empty patient class and patient location mappings.
	 */
	public TodoTableStructure() {
		this(new LinkedHashMap(), new LinkedHashMap());
	}

	/**
	 * Both maps are copied, so later changes to the caller's maps do not reach this structure, and
	 * the copies keep the caller's iteration order.
	 */
	public TodoTableStructure(LinkedHashMap patientClassMap, LinkedHashMap patientLocationMap) {
		mPatientClassMapping = new LinkedHashMap(patientClassMap);
		mPatientLocationMapping = new LinkedHashMap(patientLocationMap);
	}

	protected void createColumn(GenericTableColumn column, String columnName, WorklistOrder.OrderProperty orderProperty) {
		createColumn(new WorklistOrderColumnBuilder(column, columnName).setOrderProperty(orderProperty));
	}

	protected void createColumn(GenericTableColumn column, String columnName,
			WorklistRequestedProcedure.RequestedProcedureProperty requestedProcedureProperty,
			DefaultColumnVisibility defaultColumnVisibility, TernarySortOrder defaultSortOrder, boolean orderColumn) {
		createColumn(new WorklistOrderColumnBuilder(column, columnName)
				.setRequestedProcedureProperty(requestedProcedureProperty, orderColumn)
				.setColumnDefault(defaultColumnVisibility, defaultSortOrder));
	}

	protected void createColumn(GenericTableColumn column, String columnName, Class valueClass,
			WorklistOrderComparableExtractor extractor, TableCellRenderer renderer) {
		createColumn(new WorklistOrderColumnBuilder(column, columnName).setValueClass(valueClass).setExtractor(extractor)
				.setRenderer(renderer));
	}

	protected void createColumn(GenericTableColumn column, String columnName, Class valueClass,
			WorklistOrderComparableExtractor mExtractor) {
		createColumn(new WorklistOrderColumnBuilder(column, columnName).setValueClass(valueClass)
				.setExtractor(mExtractor));
	}

	protected void createColumn(GenericTableColumn column, String columnName, Class valueClass,
			WorklistOrderComparableExtractor mExtractor, DefaultColumnVisibility defaultColumnVisibility,
			TernarySortOrder defaultSortOrder) {
		createColumn(new WorklistOrderColumnBuilder(column, columnName).setValueClass(valueClass)
				.setExtractor(mExtractor).setColumnDefault(defaultColumnVisibility, defaultSortOrder));
	}

	protected void createColumn(GenericTableColumn column, String columnName, Class valueClass,
			WorklistOrderComparableExtractor mExtractor, DefaultColumnVisibility defaultColumnVisibility,
			TernarySortOrder defaultSortOrder, TableCellRenderer renderer, String tooltip) {
		createColumn(new WorklistOrderColumnBuilder(column, columnName).setValueClass(valueClass)
				.setExtractor(mExtractor).setColumnDefault(defaultColumnVisibility, defaultSortOrder)
				.setRenderer(renderer).setTooltip(tooltip));
	}

	/**
	 * All overloads end here. The builder's parts are passed on in the inherited method's argument
	 * order, with null in the fifth and seventh positions.
	 */
	protected void createColumn(ColumnBuilder builder) {
		checkArgument(builder);

		super.createColumn(builder.getColumn(), builder.getColumnName(), builder.getValueClass(),
				builder.getExtractorFactory(), null, builder.getRenderer(), null, builder.getColumnDefault(),
				builder.getTooltip());
	}

	/**
	 * Fails fast with IllegalArgumentException when the builder has no extractor factory, before
	 * anything is registered with the parent structure.
	 */
	private static void checkArgument(ColumnBuilder builder) {
		if (builder.getExtractorFactory() == null) {
			throw new IllegalArgumentException("Missing parameter: mExtractorFactory");
		}
	}

	/**
	 * The extractor keys the tracker lookup by the order's accession number and patient id. It
	 * reads the patient property directly, so an order whose patient is null throws a
	 * NullPointerException.
	 */
	protected static WorklistOrderComparableExtractor createStateExtractor(final LocalOrderStateTracker tracker) {
		return new WorklistOrderComparableExtractor() {
			@Override
			public LocalState extractValue(WorklistOrder order) {
				WorklistPatient patient = order.getProperty(WorklistOrder.Patient);
				return tracker
						.getLocalState(new WorkflowItemId(order.getAccessionNumber(), patient.getPatientId()));
			}
		};
	}

	public Map getPermanentlySortedColumns() {
		return CollectionUtilities.finalMap(mPermanentlySortedColumns);
	}

	/**
	 * Keyed by the column's current index, so a second call for the same column replaces the
	 * earlier sort order.
	 */
	protected void addPermanentlySortedColumn(GenericTableColumn column, SortOrder order) {
		mPermanentlySortedColumns.put(getColumnIndex(column), order);
	}

	/**
	 * Static, so it works for any structure, not only this class. The highlighters are built for
	 * the given column's index from the site's priority key values and highlight color maps, and
	 * are appended to the caller's list rather than returned.
	 */
	public static void addPriorityHighlighter(GenericTableStructure structure, SiteConfiguration configuration,
			List list, GenericTableColumn column) {
		DefaultPriorityHighlightColorProvider provider = new DefaultPriorityHighlightColorProvider(
				configuration.getPriorityHighlightColorMaps());
		list.addAll(new PriorityColorStrategy(configuration.getPriorityKeyMap().values(), provider)
				.createHighlighters(structure.getColumnIndex(column)));
	}
}
