package DrariNix.Gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Dragging across rows updates the reports pane on each row the pointer reaches.
 */
class MouseMotionHandler extends MouseMotionAdapter
{
    final ListOfOrdersPane pane;
    
    MouseMotionHandler(ListOfOrdersPane pane)
    {
        super();
        this.pane = pane;
    }
    
    @Override
    public void mouseDragged(MouseEvent mouseEvent)
    {
		int row = pane.mTableView.rowAtPoint(mouseEvent.getPoint());

		// check if we are still within the table's boundaries
		// if we have moved outside the table boundaries (row == -1) or below the last table row, do not change the orders display
		if (row >= 0 && row < pane.mTableView.getRowCount())
		{
			pane.mExamId = pane.mTableModel.getExamId(row);
			pane.mReportViewer.getReportsPane().update(pane.mExamId);
		}		
	}
}
