package MelvaVo;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

/**
 * Generic action that just asks its target to refresh its composer.
 */
class TargetedAction extends AbstractActionHandler {

	/**
	 * The target to refresh.
	 */
	final PrintMenuExtender target;

	/**
	 * Creates an action that refreshes the given target.
	 * @param composer the target to refresh
	 */
	TargetedAction(final PrintMenuExtender composer) {
		target = composer;
	}

	public void executeAction(final ActionEvent event) {
		// Any action event triggers a refresh, whatever the command.
		target.refreshComposer();
	}

}
