/*
 * Handed to CallbackFactory.wrap; running it moves the owner's state machine into a new
 * ErrorState.
 */
package MelvaVo;

class ResetRunnable implements Runnable {

    final WaveletThumbnailGenerator owner;

    ResetRunnable(WaveletThumbnailGenerator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stateMachine.transitionTo(owner.stateFactory.createErrorState());
    }
}
