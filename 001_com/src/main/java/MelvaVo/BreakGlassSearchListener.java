/*
 * Relays presenter events to the dialog: result lists are shown, an empty result shows the
 * no-results panel, and loading or an error both just remove the current results panel.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

class BreakGlassSearchListener implements PatientResultsView {
    final BreakGlassDialog dialog;

    BreakGlassSearchListener(BreakGlassDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showResults(ImmutableList results) {
        dialog.showSearchResults(results);
    }

    @Override
    public void clearResults() {
        dialog.showEmptySearch();
    }

    @Override
    public void showLoading() {
        dialog.clearResults();
    }

    @Override
    public void showError() {
        dialog.resetResults();
    }
}
