package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Table.GenericTableCellRenderer;

import Viewer.Util.ExceptionDispatcher;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceEvent;
import com.syrobex.viewer.datasource.SourceKey;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Displays a list of DataSources.
 */
public class DataSourceTable extends JTable
{
    /**
     * Column index that receives the generic cell renderer and that width and height fitting
     * always include.
     */
    public static final int FIRST_COLUMN = 0;
    
    private SourceMouseListener mouseHandler = new SourceMouseListener();
    
    private EventListener dataSourceListener;
    
    public DataSourceTable(DataSourceHolder dicomObjectHolder)
    {
        // The model must be installed before the first column's renderer is set, since the column
        // exists only once the model does.
        setModel(new SourceListModel(this, dicomObjectHolder.getAllSources()));
        
        // Commits or cancels an in-progress cell edit when focus leaves, so a checked state is not
        // left half edited.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        getColumnModel().getColumn(FIRST_COLUMN).
                setCellRenderer(new GenericTableCellRenderer());
        addMouseListener(mouseHandler);
       
        // Sizing is queued through the event thread, so the preferred size may be updated after
        // the constructor returns.
        updateSize();
        dataSourceListener = new DataSourceRowListener(this, dicomObjectHolder);
        // The listener is registered with a shared dispatcher and is never removed in this class,
        // so it stays reachable beyond the table's lifetime.
        ExceptionDispatcher.getInstance().addListener(DataSourceEvent.class, dataSourceListener);
    }

    
    //-------------------------- TABLE OVERRIDES -------------------------
          
    public void tableChanged(TableModelEvent event) {
        // Every model change re-fits row heights and column widths, so adding or removing a source
        // resizes the viewport.
        super.tableChanged(event);
        updateSize(); 
    }

    public TableCellEditor getCellEditor(int row, int column)
    {
        // A cell value that carries its own editor takes precedence over the column's default
        // editor.
        if (getValueAt(row, column) instanceof EditableCell)
        {
            EditableCell editableCell = (EditableCell)getValueAt(row, column);
            return editableCell.getCellEditor();
        }
        else
            return super.getCellEditor(row, column);
    }

    /**
     * Swing calls this on look-and-feel changes, which would reset the custom UI and renderers, so
     * both are reapplied here.
     */
    public void updateUI()
    {
        super.updateUI();
        // Replaces the delegate's UI with one that paints the background and grid in the panel
        // colour.
        setUI(new PanelBackgroundTableUI());

        for(Enumeration enumeration = getColumnModel().getColumns(); enumeration.hasMoreElements();)
        {
            TableColumn tableColumn = (TableColumn)enumeration.nextElement();
            
            tableColumn.setCellRenderer(new GenericTableCellRenderer());
        }

        SourceTableItem.refreshComponents();
    }



    //-----------------------------------------------------------------------------------------------
    
    /**
     * @return the DataSources this table shows
     */
    public List getDataSources()
    {
        return ((SourceListModel)getModel()).getDataSources();
    }


    /**
     * @return keys of the DataSources that are currently checked
     */
    public List getSelectedDataSources()
    {
        List selected = new ArrayList();
        
        for (DataSourceNode node : (List<DataSourceNode>) ((SourceListModel)getModel()).getCheckedItems())
        {
            selected.add(new SourceKey(node.getDataSource(), node.getSelection()));
        }
        
        return selected;
    }

    
    /** 
     * @return the List of visible (checked) DataSources
     */
    public List getVisibleRows()
    {
         return ((SourceListModel)getModel()).getCheckedDataSources();
    }
    
    /**
     * Despite the name, this only adds the listener to the model and replaces no previous filter.
     */
    public void setRowFilter( BorderStateListener filter )
    {
        ((SourceListModel)getModel()).addListener(filter);
    }
    
    /**
     * Add a DataSource to the table.
     * @param dataSource the DataSource to add
     */
    public void selectDataSource( DataSource dataSource )
    {       
         ((SourceListModel)getModel()).addDataSource( dataSource );
    }
    

    /**
     * Select or unselect all DataSources in this table.
     * @param selected
     */
    public void selectAll(boolean selected)
    {
        for (DataSource dataSource : (List<DataSource>) ((SourceListModel)getModel()).getDataSources())
        {
            setSelected(selected, dataSource);
        }
    }
    
    
    /**
     *  Marks the given DataSource associated with this row as 
     *  selected or unselected.
     *  @param selected  True to check this row false otherwise 
     */
    public void setSelected(boolean selected, DataSource dataSource) 
    {
        DataSourceNode node = ((SourceListModel)getModel()).findItem(dataSource);
          
        if (null == node)
            throw new IllegalArgumentException("DataSource " + dataSource.getName() + 
                    " cannot be found in the table." + " Cannot select it");
        else if (node.isSelected() == selected)
            return;
        
        node.setSelected(selected);
        repaint();
    }

    /**
     * Resets the filters of all DataSources.
     */
    public void clearAllFilters()
    {
        for (DataSource dataSource : (List<DataSource>) ((SourceListModel)getModel()).getDataSources())
        {
            clearFilter(dataSource);
        }
    }
    
    
    /**
     * Resets the filter for this DataSource.
     * @param dataSource the DataSource to reset
     */
    public void clearFilter(DataSource dataSource)
    {
        DataSourceNode node = ((SourceListModel)getModel()).findItem(dataSource);
          
        if (null == node)
            throw new IllegalArgumentException("DataSource " + dataSource.getName() + 
                    " cannot be found in the table." + " Cannot reset its filter");
        
        node.refreshSelection();
    }
    
    
    /**
     * Measures the contents of a given row and returns an appropriate height.
     * Could be used to help fit the contents of the table better.
     * @param row          the row to inspect
     * @param margin       the margin to use in the calculation
     * @return             a pixel height
     */
    public int computeRowHeight(int row, int margin)
    {
        int rowHeight = getRowHeight();

        for ( int column = 0; column < getColumnCount(); ++column )
        {
            TableCellRenderer cellRenderer = getCellRenderer(row, column);
            if ( null != cellRenderer )
            {
                Component rendererComponent = prepareRenderer(cellRenderer, row, column);
                if ( null != rendererComponent )
                {
                    // Validate in order to get the correct value.
                    rendererComponent.validate();
    
                    rowHeight = Math.max(rowHeight, rendererComponent.getPreferredSize().height + 
                            2 * margin);
                }
            }
        }
        return rowHeight;
    }
    
    
    /**
     * Measures the contents of a given column and returns an appropriate width.
     * @param column       the column to inspect
     * @param margin       the margin to use in the calculation
     * @return             a pixel width
     */
    public int computeColumnWidth(int column, int margin)
    {
        int columnWidth = getColumnModel().getColumn(column).getWidth();
        

        for (int row = 0; row < getRowCount(); ++row)
        {
            TableCellRenderer cellRenderer = getCellRenderer(row, column);
            if ( null != cellRenderer )
            {
                Component rendererComponent = prepareRenderer(cellRenderer, row, column);
                if (null != rendererComponent)
                {
                    columnWidth = Math.max(columnWidth, rendererComponent.getPreferredSize().width +
                            2*margin);
                }
            }
        }
        
        return columnWidth;
    }
    
    
    /**
     * Updates the table's preferred size based on the contents of the table.
     */
    public void updateSize()
    {
        EventQueueUtilities.invokeNowOrLater(new TableSizeUpdater(this));
    }
    
     
    /**
     * Despite the name, this forwards the index to the model's removeItem.
     */
    void setSortColumn(int column)
    {
        ((SourceListModel)getModel()).removeItem(column);
    }
    
    
    /**
     * Uses a 1 pixel margin per side. Returns the sum of fitted widths for the viewport.
     */
    final int fitColumnsWidth()
    {
        int preferredWidth = 0;
        for (int i = 0; i < getColumnCount(); i++)
        {
            int width = computeColumnWidth(i, 1);
            getColumnModel().getColumn(i). setPreferredWidth(width);
            
            preferredWidth += width;
        }
        
        return preferredWidth;
    }
    
    /**
     * Rows get no margin. Setting a height only when it differs avoids needless relayout events.
     */
    final int fitRowsHeight()
    {
        int preferredHeight = 0;
        for (int i = 0; i < getRowCount(); i++)
        {
            int height = computeRowHeight(i, 0);
            int currHeight = getRowHeight(i);
            if ( currHeight != height )
                setRowHeight(i, height);
            
            preferredHeight += height;
        }
        
        return preferredHeight;
    }
}
