/*
 * Renders a result-table cell as a centred icon with a tooltip, ignoring the cell's own value. For
 * each cell it fetches the row's data model and asks DicomSearchUtils for a transfer status, using
 * the data source manager, the index and the compact flag. That status supplies both the icon name
 * and the tooltip label.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.ViewerIconLoader;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSourceManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class SearchResultCellRenderer extends DefaultTableCellRenderer {
    private final DataSourceManager dataSource;
    private final StudySeriesIndex searchContext;
    private final boolean compact;

    SearchResultCellRenderer(DataSourceManager dataSource, StudySeriesIndex searchContext, boolean compact) {
        this.dataSource = dataSource;
        this.searchContext = searchContext;
        this.compact = compact;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setHorizontalAlignment(SwingConstants.CENTER);
        DataModel model = DicomSearchUtils.getRowModel(table, row);
        TransferStatus status = DicomSearchUtils.resolveModelLocation(dataSource, searchContext, model, compact);
        setIcon(ViewerIconLoader.loadIcon(status.getIconName()));
        setToolTipText(status.getLabel());
        return this;
    }

    @Override
    protected void setValue(Object value) {
        // Blanks the text so the cell shows only the icon, whatever value the table passes in.
        super.setValue("");
    }
}
