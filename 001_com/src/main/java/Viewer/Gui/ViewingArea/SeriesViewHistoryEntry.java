package Viewer.Gui.ViewingArea;

/**
 * One series view held by a SeriesViewHistory, with its checked-out flag. Two entries are equal
 * when they hold the same view, so a fresh entry finds and removes the stored one.
 */
class SeriesViewHistoryEntry {
    final SeriesViewHistory history;
    private final SeriesView view;
    private boolean checkedOut = false;

    SeriesViewHistoryEntry(SeriesViewHistory history, SeriesView view) {
        this.history = history;
        this.view = view;
    }

    SeriesView getView() {
        return view;
    }

    boolean isCheckedOut() {
        return checkedOut;
    }

    void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SeriesViewHistoryEntry && ((SeriesViewHistoryEntry) other).view == view;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(view);
    }
}
