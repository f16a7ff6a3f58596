package MelvaVo;

/**
 * What a shortcut dialog does with the user's choice: apply the new keys, cancel the edit, or go
 * to the action whose keys conflict. The dialog reports the choice as a
 * {@link ConflictDialogListener}: closing applies, cancelling cancels, going to goes to.
 */
public interface DialogOptions extends ConflictDialogListener {

	void apply();

	void cancel();

	void goTo();

	@Override
	default void onClose() {
		apply();
	}

	@Override
	default void onCancel() {
		cancel();
	}

	@Override
	default void onGoTo() {
		goTo();
	}
}
