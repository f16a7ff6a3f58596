/*
 * Snapshot of one grid element for a later restore: a copy of the element is kept together with
 * the view it had. restore hands back that same copy each time. The view is reattached only when
 * the history does not have it checked out; otherwise the copy comes back without a view. Equality
 * and hash code depend only on the remembered view's identity, so two snapshots without a view are
 * equal.
 */
package Viewer.Gui.ViewingArea;

class ViewingGridElementRestoreState implements Marker {

    private final ViewingGridElement element;
    private final SeriesView seriesView;
    final ViewingGrid owner;

    public ViewingGridElementRestoreState(ViewingGrid owner, ViewingGridElement element) {
        this.owner = owner;
        this.element = new ViewingGridElement(element);
        this.seriesView = element.getSeriesView();
    }

    public ViewingGridElement restore() {
        if (seriesView == null || owner.getHistory().isCheckedOut(seriesView)) {
            element.setSeriesView(null);
        } else {
            element.setSeriesView(seriesView);
        }
        return element;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((seriesView == null) ? 0 : seriesView.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;
        if(getClass() != obj.getClass()) return false;
        ViewingGridElementRestoreState other = (ViewingGridElementRestoreState) obj;
        if(seriesView != other.seriesView) return false;
        return true;
    }

    @Override
    public String toString() {
        return "ViewingGridElementRestoreState [viewingGridElement=" + element + ", seriesView=" + seriesView + "]";
    }
}
