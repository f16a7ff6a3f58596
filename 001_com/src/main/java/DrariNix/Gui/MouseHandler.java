/*
 * Passes the exam id of a clicked or pressed row to the reports pane's update and records it in
 * the pane. A click also fires a press first, so both methods run.
 */
package DrariNix.Gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter
{
    final ListOfOrdersPane pane;
    
    MouseHandler(ListOfOrdersPane pane)
    {
        super();
        this.pane = pane;
    }
    
    @Override
    public void mouseClicked(MouseEvent mouseEvent)
    {
		int row = pane.mTableView.rowAtPoint(mouseEvent.getPoint());
		
		pane.mExamId = pane.mTableModel.getExamId(row);
		pane.mReportViewer.getReportsPane().update(pane.mExamId);
	}

    @Override
    public void mousePressed(MouseEvent mouseEvent)
    {
		int row = pane.mTableView.rowAtPoint(mouseEvent.getPoint());
		
		pane.mExamId = pane.mTableModel.getExamId(row);
		pane.mReportViewer.getReportsPane().update(pane.mExamId);
	}
}
