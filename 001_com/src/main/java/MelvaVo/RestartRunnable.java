/*
 * Runs the generator's restart task, which switches its state machine to a newly created error
 * state.
 */
package MelvaVo;

class RestartRunnable implements Runnable {
	final KeyImageThumbnailGenerator owner;

	RestartRunnable(KeyImageThumbnailGenerator owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.stateMachine.transitionTo(this.owner.stateFactory.createErrorState());
	}
}
