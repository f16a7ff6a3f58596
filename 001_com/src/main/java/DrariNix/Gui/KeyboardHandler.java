/*
 * Handles Up and Down arrow presses in the order table. It takes the row above or below the
 * current selection, stores that row's exam id in the pane and passes it to the reports pane's
 * update. Up on row 0 and Down on the last row do nothing.
 */
package DrariNix.Gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyboardHandler extends KeyAdapter
{
    final ListOfOrdersPane pane;
    
    KeyboardHandler(ListOfOrdersPane pane)
    {
        super();
        this.pane = pane;
    }
    
    @Override
    public void keyPressed(KeyEvent keyEvent)
    {
    	int rowCount = pane.mTableView.getRowCount();
    	
    	if (keyEvent.getKeyCode() == KeyEvent.VK_UP)
        {
	    	int row = pane.mTableView.getSelectedRow();

	    	if (row > 0) 
	    	{
	    		row--;
	    		pane.mExamId = pane.mTableModel.getExamId(row);
	    		pane.mReportViewer.getReportsPane().update(pane.mExamId);
	    	}
        }
        else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN)
        {
	    	int row = pane.mTableView.getSelectedRow();

	    	// With no selection the row is -1, so Down picks row 0.
	    	if (row != rowCount - 1) 
	    	{
	    		row++;
	    		pane.mExamId = pane.mTableModel.getExamId(row);
	    		pane.mReportViewer.getReportsPane().update(pane.mExamId);
	    	}
        }
   }
}
