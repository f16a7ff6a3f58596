/*
 * On any action event, refreshes the viewing area's views first and then everything else.
 */
package Viewer.Gui.ViewingArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewingAreaActionListener implements ActionListener
{
    final ViewingArea viewingArea;
    
    ViewingAreaActionListener(ViewingArea viewingArea)
    {
        this.viewingArea = viewingArea;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        viewingArea.refreshViews();
        viewingArea.refreshAll();
    }
}
