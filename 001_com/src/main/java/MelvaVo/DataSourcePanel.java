/*
 * Shows the data sources in a DataSourceTable inside a borderless scroll pane and keeps the
 * table's checked rows in step with a DataSourceHolder. The holder's selected list drives the row
 * checks at construction and on refresh. Callers read selections back from the table, either as
 * stored or mapped through DataSourceNameTransformer.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.datasource.DataSource;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class DataSourcePanel
        extends JPanel
{
    private static final int MAX_WIDTH = 235;
    private static final int ROW_HEIGHT = 10;

    private DataSourceTable table;
    private JScrollPane scrollPane;
    private DataSourceHolder sourceSelection;

    public DataSourcePanel(DataSourceHolder sourceSelection)
    {
        table = new DataSourceTable(sourceSelection);
        scrollPane = new JScrollPane(table);

        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        setLayout(new CardLayout());
        add(scrollPane, "scrollpane");

        setBorder(new WarningTitledBorder("Data Sources", table, this));

        // Computed once, from the rows the table holds at construction.
        setPreferredSize(computePreferredSize());

        // Uses the parameter, so it can run before the field is assigned; refresh later reads the
        // field.
        selectSources(sourceSelection.getSelectedSources());
        this.sourceSelection = sourceSelection;
    }

    /**
     * A null list leaves every row unchanged. Otherwise each table source is checked exactly when
     * the list contains it, by equals, so sources missing from the list are unchecked.
     */
    public void selectSources(List sources)
    {
        if (sources == null)
        {
            return;
        }

        for (Object source : table.getDataSources())
        {
            DataSource source1 = (DataSource) source;

            setSourceSelected(sources.contains(source1), source1);
        }
    }

    public void refresh()
    {
        selectSources(sourceSelection.getSelectedSources());
    }

    public List getSelectedSources()
    {
        return table.getSelectedDataSources();
    }

    public List collectSelectedSources()
    {
        // Each selected element must be a SourceKey, or the transformer's cast fails.
        return CollectionUtilities
                .collect(getSelectedSources(), new DataSourceNameTransformer(this));
    }

    public void setSourceSelected(boolean isSelected, DataSource source)
    {
        table.setSelected(isSelected, source);
    }

    public void setAllSelected(boolean isSelected)
    {
        table.selectAll(isSelected);

        //Clear any active filters when all sources are deselected.
        if (!isSelected)
        {
            table.clearAllFilters();
        }
    }

    /**
     * Width is column 0's width capped at 235; height is row 0's height times ten, or zero for an
     * empty table. For example, a 300-pixel column with 18-pixel rows gives 235 by 180.
     */
    private Dimension computePreferredSize()
    {
        int rowHeight =
                table.getRowCount() == 0 ? 0 : table.computeRowHeight(0, 0);

        int colWidth = table.computeColumnWidth(0, 0);
        if (colWidth > MAX_WIDTH)
        {
            colWidth = MAX_WIDTH;
        }

        return new Dimension(colWidth, rowHeight * ROW_HEIGHT);
    }
}
