/*
 * Listener whose three callbacks all do nothing. ConflictDialog.NO_LISTENER is an instance of it.
 */
package MelvaVo;

final class NoOpConflictListener implements ConflictDialogListener {

    public void onClose() {
    }

    public void onCancel() {
    }

    public void onGoTo() {
    }
}
