/*
 * Swing table whose header is always replaced by a FilterHeader, which holds the filter state; the
 * filter getters and setters here only delegate to that header. The constructor stores the column
 * sort orders first and then installs a header with no custom converters, so every FilterHeader
 * built later reuses the same sort orders. Each header install goes through setTableHeader, which
 * re-adds the column selection listener. New columns get their filter control from the header at
 * the moment they are created.
 */
package com.syrobex.lib.guiutilities.table;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeader;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Class combining a sortable table with a filter header
 */
public abstract class FilterableJXTable extends EnhancedJXTable implements FilterableTable {
   /**
    * Kept so that each FilterHeader built by setFilterHeader receives the same sort order map.
    */
   private final Map mColumnSortOrders;
   
   public FilterableJXTable(TableModel model, PreferenceNodeInterface prefs, String tablePreferencesName, Map columnSortOrders) {
      super(model, prefs, tablePreferencesName);
      // Must be assigned before setFilterHeader, because the FilterHeader constructor is passed
      // this field.
      mColumnSortOrders = columnSortOrders;
      setFilterHeader(Collections.EMPTY_MAP);
   }
   
   public void setFilterHeader(Map customConverters) {
      // Goes through the overridden setTableHeader, so the column selection listener is re-added
      // for the new header.
      setTableHeader(new FilterHeader(this, customConverters, mColumnSortOrders));
   }
   
   /**
    * Re-adds the column selection listener whenever a new header is installed.
    */
   @Override
   public void setTableHeader(JTableHeader tableHeader) {
      super.setTableHeader(tableHeader);
      addColumnSelectionListener();
   }
   
   @Override
   protected void customizeCreatedColumn(TableColumnExt column) {
      super.customizeCreatedColumn(column);
      // Columns created while the table has no header get no filter control.
      if (getFilterHeader() != null) {
         getFilterHeader().installColumnHeader(column);
      }
   }
   
   public void addFilterHeaderListener(FilterHeaderListener listener) {
      getFilterHeader().addFilterHeaderListener(listener);
   }
   
   public Set getColumnFilterValues() {
      return getFilterHeader().getFilterValues();
   }
   
   public void setColumnFilterValues(Set filters) {
      // An empty set clears every filter; otherwise each definition is handed to the header one by
      // one.
      if(filters.isEmpty()) {
        getFilterHeader().clearAllFilters();
      }
      else {
         for (Iterator iter = filters.iterator(); iter.hasNext();) {
            ColumnFilterDefinition filter = (ColumnFilterDefinition)iter.next();
            getFilterHeader().setFilterValues(filter);
         }
      }
   }
   
   public void setColumnVisible(GenericTableColumn columnIdentifier, boolean isVisible) {
      ((TableColumnExt)getColumnByIdentifier(columnIdentifier)).setVisible(isVisible);
   }
   
   public ColumnFilterDefinition getColumnFilterValue(GenericTableColumn columnIdentifier) {
      // Linear scan that returns the first filter whose column equals the identifier, or null if
      // no filter is set for that column.
      for (Iterator iter = getColumnFilterValues().iterator(); iter.hasNext();) {
         ColumnFilterDefinition filter = (ColumnFilterDefinition)iter.next();
         if (filter.getColumn().equals(columnIdentifier)) {
            return filter;
         }
      }
      return null;
   }
   
   /**
    * Returns the table header as a FilterHeader so callers don't need to cast it.
    */
   private FilterHeader getFilterHeader() {
      // Callers must keep a FilterHeader installed, otherwise this cast throws ClassCastException.
      return ((FilterHeader)getTableHeader());
   }
   
}
