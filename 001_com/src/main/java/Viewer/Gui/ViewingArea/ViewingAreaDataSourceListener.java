/*
 * On a series queue change, refreshes the display state of the selected series view; does nothing
 * when no series view is selected.
 */
package Viewer.Gui.ViewingArea;

class ViewingAreaDataSourceListener implements com.syrobex.viewer.datasource.SeriesQueueListener
{
    final ViewingArea viewingArea;
    
    ViewingAreaDataSourceListener(ViewingArea viewingArea)
    {
        this.viewingArea = viewingArea;
    }
    
    @Override
    public void onQueueChanged(com.syrobex.viewer.datasource.SeriesQueueEvent event)
    {
        SeriesView seriesView = viewingArea.getSelectedSeriesView();
        if(seriesView != null) {
            seriesView.refreshDisplayState();
        }
    }
}
