/*
 * Ties agreement acknowledgement to the dialog: acknowledging shows the results area, and
 * withdrawing it hides and removes the results.
 */
package MelvaVo;

class ResultsVisibilityListener implements AgreementListener {
    final BreakGlassDialog dialog;

    ResultsVisibilityListener(BreakGlassDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAcknowledgementChanged(boolean acknowledged) {
        dialog.setResultsVisible(acknowledged);
    }
}
