/*
 * Callbacks that a ConflictDialog fires when it is cancelled, closed, or closed with go-to.
 */
package MelvaVo;

interface ConflictDialogListener {

    public abstract void onCancel();

    public abstract void onClose();

    public abstract void onGoTo();
}
