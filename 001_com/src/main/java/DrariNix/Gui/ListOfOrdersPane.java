/*
 * Builds a read-only, single-selection table of orders and keeps the reports pane in step with it.
 * The constructor fills an OrderListTableModel, tags each column with a stable key, and selects
 * and scrolls to the row for the starting exam id. It then restores column order and widths from
 * user preferences, and only after that starts listening for column changes. The listener classes
 * share this pane's package-private fields: they write mExamId, read the model and view, and call
 * saveColumnInformation. Row background colours are worked out from the model and read by the cell
 * renderer.
 */
package DrariNix.Gui;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import GartaTro.OrderHeader;
import GartaTro.OrderHeaderList;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ListOfOrdersPane extends JPanel
{
    /**
     * Static, so all panes share them; updateAlternateColor swaps in theme colours on each
     * updateUI, and setRowBackgroundColors alternates between the two by equality.
     */
    private static Color ALTERNATE_COLOR1 = Color.GRAY;
    private static Color ALTERNATE_COLOR2 = Color.LIGHT_GRAY;
    
    OrderListTableModel mTableModel;

	//The structure of the Order List panel
	JTable mTableView;
	private JScrollPane mScroller;

	ReportViewer mReportViewer;

	/**
	 * Exam id of the current row, set by the constructor, by updateSelection(String) and by the
	 * mouse and keyboard handlers, and matched against the model's exam ids ignoring case.
	 */
	String mExamId;
	
    private String [] mTableColumnNames; 
    
    /**
     * One background colour per model row, rebuilt by setRowBackgroundColors and read by
     * getRowColor.
     */
    private Color[] mTableRowColors;
    
    /**
     * Supplies the status text that the model both shows and compares on for column 3.
     */
    final OrderStatusProvider mOrderStatusProvider;
    
    //This is used to persist and retreive the users preferences
    private final static String STUDY_DATE_KEY       = "dateTime";
    /**
     * Changing one of these keys stops earlier saved layouts from finding that column.
     */
    private final static String MODALITY_KEY         = "modality";
    private final static String STATUS_KEY           = "status";
    private final static String EXAM_ID_KEY          = "examId";
    private final static String REPORTING_MD_KEY     = "reportingMd";
    private final static String REFERRING_PHY_KEY    = "referringMd";
    private final static String DESCRIPTION_KEY      = "description";

    //These are the labels that will be displayed on the column headings
	private final static String STUDY_DATE        = "Study Date/Time";
	private final static String	MODALITY          = "Mod.";
	private final static String	STATUS            = "Status";
	private final static String	EXAM_ID           = "Exam";
	private final static String	REPORTING_MD      = "Reported By";
	private final static String	REFERRING_PHY     = "Ref. Phys.";
	private final static String DESCRIPTION       = "Description";
	
	//These are the index values used when doing a GetValueAt(index) on the OrderListTableModel
	private final static int STUDY_DATETIME_INDEX = 0;
	/**
	 * These are view positions at construction time, which equal model columns then; they must
	 * follow the order built in createTableColumnNames and the cases in the model's getValueAt.
	 */
	private final static int EXAM_ID_INDEX        = 1;
	private final static int MODALITY_INDEX       = 2;
	private final static int STATUS_INDEX         = 3;
	private final static int REPORTING_MD_INDEX   = 4;
	private final static int REFERRING_PHY_INDX   = 5;
	private final static int DESCRIPTION_INDEX    = 6;

	/**
	 * Map keys for one column's saved id and width, written by getColumnPreferenceMaps and read
	 * back by setColumnView.
	 */
	private final static String COLUMN_ID_KEY     = "Column Id";
	private final static String COLUMN_WIDTH_KEY  = "Column Width";
	
	//Create the pane.
	public ListOfOrdersPane(ReportViewer reportViewer, OrderHeaderList orderHeaderList, String examId, boolean iheMode, OrderStatusProvider orderStatusProvider)
	{
	    super(new BorderLayout());

		mReportViewer   = reportViewer;
		mExamId         = examId;
		mOrderStatusProvider = orderStatusProvider;
		
		TitledBorder orderTitledBorder = new TitledBorder(new EtchedBorder(), " List of Orders ");
		// Must run before the model is built, because the model takes this names array and its
		// length sets the column count.
		createTableColumnNames(orderHeaderList.getStudyDateLabel());

		this.setLayout(new BorderLayout());

		orderTitledBorder.setTitleFont(new Font("Dialog", Font.BOLD, 14));
		this.setBorder(orderTitledBorder);

        // Grouping and sorting happen in the model's constructor, so the row order is fixed from
        // here on.
        mTableModel = new OrderListTableModel(this, orderHeaderList.getOrderHeaderList(), mTableColumnNames, iheMode );

		//Create the exam table.
		createTable();

		//Set the column identifiers
		addColumnIdentifiers();
		
		//Put the table in a scroller.
		mScroller = new JScrollPane(mTableView);
		// Only the height of 100 matters, because the BorderLayout centre stretches the width.
		mScroller.setPreferredSize(new Dimension(0, 100));
		this.add("Center", mScroller);

		// Needs the scroller, so it can only run after the table is wrapped; the row it scrolls to
		// was selected in createTable.
		viewSelectedOrder();

		// Restoring moves columns and sets preferred widths, which fire columnMoved and
		// columnMarginChanged; with no listener attached yet, none of those half-restored states
		// is saved.
		setColumnView();

		//Add the column listener after the saved column layout is applied
		mTableView.getColumnModel().addColumnModelListener(new TableColumnModelHandler(this));
		
	}
	
    //-----------------------------------------------------------------------------
    //
    private static void updateAlternateColor()
    {
        // Falls back to mid and light grey when the theme has no entry for a key.
        ALTERNATE_COLOR1 = ThemeUtils.getThemeColor("ReportViewer.table.row.alternate1.Background", new Color(175, 175, 175));
        ALTERNATE_COLOR2 = ThemeUtils.getThemeColor("ReportViewer.table.row.alternate2.Background", new Color(210, 210, 210));
    }

    //-----------------------------------------------------------------------------
    //
    @Override
    public void updateUI()
    {   
        super.updateUI();
        updateAlternateColor();
        // The JPanel constructor calls updateUI before any field here is assigned, so the model is
        // still null on that first call. Later calls, after a look-and-feel change, rebuild the
        // row colours from the new alternates.
        if(mTableModel != null)
        {
            setRowBackgroundColors(1);
        }
    }
 
    //-----------------------------------------------------------------------------
    //
    private void createTable()
    {        
        mTableView = new JTable( mTableModel );
        mTableView.addMouseListener(new MouseHandler(this));
        mTableView.addMouseMotionListener(new MouseMotionHandler(this));
        mTableView.addKeyListener(new KeyboardHandler(this));

        mTableView.setFont(new JLabel().getFont().deriveFont(12.0f));
        mTableView.setShowGrid(false);
        mTableView.setShowVerticalLines(true);
        mTableView.setRowMargin(0);
        // The JTable constructor has already built the columns from the model; with auto-creation
        // off, a structure change from the model does not replace them and lose their identifiers,
        // order and widths.
        mTableView.setAutoCreateColumnsFromModel(false);
        mTableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mTableView.setColumnSelectionAllowed(false);
        mTableView.setRowSelectionAllowed(true);
		// The model reports Object as every column class, so this renderer paints all cells.
		mTableView.setDefaultRenderer(Object.class, new OrderTableCellRenderer(this));

        // Also stores the starting id in mExamId; if no row matches, nothing is selected.
        updateSelection(mExamId);
        setRowBackgroundColors(1);

    }
    //-----------------------------------------------------------------------------
	//
	private void viewSelectedOrder()
	{
	    // Scrolls so the selected row appears with up to two rows above it; with no selection (-1)
	    // the view is left alone.
	    int rowPosition = mTableView.getSelectedRow();
	    
	    if (rowPosition >= 0)
	    {
	        Rectangle rowRectangle = mTableView.getCellRect(rowPosition, 0, true);
	        
	        // gets the y position of the selected row
	        int orderPanePosition = (int)rowRectangle.getY();
	        
	        // adjust the vertical view position (row two rows previous - we want row one)
	        int viewHeight = (int)rowRectangle.getHeight();
	        // Example: row 5 at y 80 with height 16 gives 80 - 32 = 48, so row 3 is at the top;
	        // rows 0 and 1 clamp to 0.
	        orderPanePosition = Math.max( 0, (orderPanePosition - (viewHeight * 2)) );
	        
	        mScroller.getViewport().setViewPosition( new Point(0, orderPanePosition) );
	    }
	}

    //-----------------------------------------------------------------------------
	//
	private int getExamIdIndex(String examId)
	{
		// The id is stored even when no row matches, so it still becomes the pane's current exam.
		mExamId = examId;
		
		//Get the indexes first 
		return getExamIdIndex();
	}
	
    //-----------------------------------------------------------------------------
	//
	private int getExamIdIndex()
	{
		// Linear search for the first row whose exam id equals mExamId ignoring case; returns -1
		// for a null or empty id or when nothing matches.
		int index = -1;
		
		if (mExamId != null && mExamId.length() > 0)
		{
			for (int i = 0; i < mTableModel.getRowCount(); i++)
			{
				if (mTableModel.getExamId(i).equalsIgnoreCase(mExamId))	
				{
					index = i;
					break;
				}
			}
		}
		
		return index;
	}
		
    //-----------------------------------------------------------------------------
	//
	public void updateSelection()
	{
		//there are no rows in this table - do nothing
		if (mTableView.getRowCount() > 0)
		{
			// An id with no matching row clears the selection instead of keeping the old one.
			int index = getExamIdIndex();
			
			if (index > -1) 
			{
				mTableView.setRowSelectionInterval(index, index);
			}
			else
			{
	    		mTableView.clearSelection();
			}
		}
	}

    //-----------------------------------------------------------------------------
	//
	public void updateSelection(String examId)
	{
		//there are no rows in this table - do nothing
		if (mTableView.getRowCount() > 0)
		{
			// On an empty table this branch is skipped, so the new id is not stored in mExamId.
			int index = getExamIdIndex(examId);
			
			if (index > -1) 
			{
				mTableView.setRowSelectionInterval(index, index);
			}
			else
			{
	    		mTableView.clearSelection();
			}
		}
	}

	//-----------------------------------------------------------------------------
	//
	final Color getRowColor(int row)
	{
	    // Returns the colour setRowBackgroundColors worked out for this row.
	    return mTableRowColors[row];
	}

    //-----------------------------------------------------------------------------
    //
	private void setRowBackgroundColors(int column)
	{
	    // Bands rows by one model column: a row keeps the previous row's colour while that column
	    // compares equal, and switches to the other alternate when it differs. Called with column
	    // 1, so rows sharing an exam id share a band.
	    mTableRowColors = new Color[mTableModel.getRowCount()];
	    // An empty model leaves a zero-length array and sets no colours.
	    if(mTableModel.getRowCount() <= 0)
	    {
	        return;
	    }
	    mTableRowColors[0] = ALTERNATE_COLOR1;
	    
	    for(int rowIdx = 1; rowIdx < mTableModel.getRowCount(); rowIdx++)
	    {
	        OrderHeader prevOrderHeader = mTableModel.getOrderHeader(rowIdx-1);
	        OrderHeader currentOrderHeader = mTableModel.getOrderHeader(rowIdx);
	        Color preRowColor = getRowColor(rowIdx-1);
	        Color currRowColor = preRowColor;
	        // Example with exam ids A, A, B, C: the colours are 1, 1, 2, 1.
	        if(mTableModel.compareOrderHeaders(prevOrderHeader, currentOrderHeader, column) != 0)
	        {   
	            //the column data is change, so we must change the color
	            currRowColor = (preRowColor.equals(ALTERNATE_COLOR1)) ? ALTERNATE_COLOR2 : ALTERNATE_COLOR1;
	        }
	        mTableRowColors[rowIdx] = currRowColor;
	    }
		    
	}
	//-----------------------------------------------------------------------------
	//
	private void createTableColumnNames(String lastModifyDateLabel)
	{
	    // Uses the order list's date label as the first heading when it is not empty, else the
	    // default; the order of the adds must match the model's getValueAt cases.
	    List columnNameList = new ArrayList();

	    if( !StringCheck.isStringEmpty(lastModifyDateLabel) )
	    {
	    	columnNameList.add(lastModifyDateLabel);
	    }
	    else
	    {
	    	columnNameList.add(STUDY_DATE);
	    }
	    columnNameList.add(EXAM_ID);
	    columnNameList.add(MODALITY);
	    columnNameList.add(STATUS);
	    columnNameList.add(REPORTING_MD);
	    columnNameList.add(REFERRING_PHY);
	    columnNameList.add(DESCRIPTION);

	    mTableColumnNames = (String[])columnNameList.toArray(new String[0]);       
    }
    
	//-----------------------------------------------------------------------------
	//
	private void addColumnIdentifiers()
	{
		// Relies on view order still matching model order, so it must run before setColumnView
		// moves any column.
		mTableView.getColumnModel().getColumn(STUDY_DATETIME_INDEX).setIdentifier(STUDY_DATE_KEY);
		mTableView.getColumnModel().getColumn(EXAM_ID_INDEX).setIdentifier(EXAM_ID_KEY);
		mTableView.getColumnModel().getColumn(MODALITY_INDEX).setIdentifier(MODALITY_KEY);
		mTableView.getColumnModel().getColumn(STATUS_INDEX).setIdentifier(STATUS_KEY);
		mTableView.getColumnModel().getColumn(REPORTING_MD_INDEX).setIdentifier(REPORTING_MD_KEY);
		mTableView.getColumnModel().getColumn(REFERRING_PHY_INDX).setIdentifier(REFERRING_PHY_KEY);
		mTableView.getColumnModel().getColumn(DESCRIPTION_INDEX).setIdentifier(DESCRIPTION_KEY);
		
	}
	
	//-----------------------------------------------------------------------------
	//
	private List getColumnPreferenceMaps()
	{
		// Makes one map per column in the current view order, holding its identifier and its width
		// as a decimal string; setColumnView replays the list in that same order.
		List columnPreferenceMaps = new ArrayList(mTableView.getColumnCount());

		//Go through the table and get the column identifiers
		for (int columnCount = 0; columnCount < mTableView.getColumnCount(); columnCount++)
		{
			Map columnPreferences = new HashMap();
			
			String columnId = (String)mTableView.getColumnModel().getColumn(columnCount).getIdentifier();
			String width    = Integer.toString(mTableView.getColumnModel().getColumn(columnCount).getWidth());
			
			columnPreferences.put(COLUMN_ID_KEY, columnId);
			columnPreferences.put(COLUMN_WIDTH_KEY, width);
			
			columnPreferenceMaps.add(columnPreferences);
		}
		
		return columnPreferenceMaps;
	}
	
	//-----------------------------------------------------------------------------
	//
	private int getViewIndexByKey(String columnId) throws IllegalArgumentException
	{
		
		// Returns the current view position of the column with this identifier;
		// DefaultTableColumnModel throws IllegalArgumentException for a null or unknown
		// identifier.
		return mTableView.getColumnModel().getColumnIndex(columnId);
		
	}

	//-----------------------------------------------------------------------------
	//
	private void setColumnView()
	{
		//Retrieve the columnProperties map.
		List columnPreferenceMaps = null;
		
		// For the nth saved map, moves the column with that id into view position n and gives it
		// the saved width. A read failure, or more saved entries than columns, leaves the default
		// layout.
		try
		{
			columnPreferenceMaps = mReportViewer.getUserPreferences().getListOfOrdersColumnPreferences();
		}
		catch (BackingStoreException bse)
		{
			DebugManager.getDefault().printException("Error reading Report Viewer List Of Orders preferences",bse);
			return;
		}
	
		//Something is wrong with the number of columns
		if (columnPreferenceMaps.size() > mTableView.getColumnCount())
		{
			String errorMessage = "Report Viewer -> Preference column number exceeds view column number";
			DebugManager.getDefault().printError(errorMessage);
			return;
		}
		
		int viewIndex = 0;
		
		for (Iterator iter = columnPreferenceMaps.iterator(); iter.hasNext(); )
		{
			//Retrieve the appropriate Map.
			Map columnPropertiesMap = (Map) iter.next();
			
			try
			{
				//Get the name of the column to be inserted.
			
				String columnId = (String)(columnPropertiesMap.get(COLUMN_ID_KEY));
				//Get the current position of the column.
				int modelIndex    = getViewIndexByKey(columnId);

				//Move the column and increase the viewIndex
				mTableView.moveColumn(modelIndex,viewIndex);
			
				//Get the column width
				int width = Integer.valueOf((String)columnPropertiesMap.get(COLUMN_WIDTH_KEY)).intValue();
				// The column at viewIndex is now the one just moved there, so this width goes to
				// the right column.
				mTableView.getColumnModel().getColumn(viewIndex).setPreferredWidth(width);
			
			}
			catch (IllegalArgumentException iae)
			{
				// A missing or unknown id, or a width that is not a number (NumberFormatException
				// is an IllegalArgumentException), is logged and that entry skipped.
				DebugManager.getDefault().printException("Report Viewer List of Orders Preference column",iae);
			}

			// Advances even after a failure, so each entry keeps its own target: if the second
			// entry fails, the third still goes to position 2.
			viewIndex++;
		}
		

	}

	/**
	 * Called by the column model listener on every move and resize; a storage failure is only
	 * logged.
	 */
	final void saveColumnInformation()
	{
		try
		{
			mReportViewer.getUserPreferences().setListOfOrdersColumnPreferences(getColumnPreferenceMaps());
		}
		catch (BackingStoreException bse)
		{
			DebugManager.getDefault().printException("Error writing Report Viewer List Of Orders preferences",bse);
		}
	
	}
}
