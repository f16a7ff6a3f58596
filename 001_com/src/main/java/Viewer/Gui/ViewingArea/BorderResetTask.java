package Viewer.Gui.ViewingArea;

/**
 * Causes the border to be reset to its original appearance.
 */
class BorderResetTask implements Runnable {

    /** The series view. */
    final SeriesView seriesView;

    BorderResetTask(SeriesView series) {
        seriesView = series;
    }

    @Override
    public void run() {
        // Runs when the temporary flash border expires.
        seriesView.refreshBorder();
    }
}
