/*
 * Initial state of the thumbnail generation state machine. The first descriptor request moves the
 * machine to the initializing state made by the factory and returns no descriptor. Thumbnail
 * requests, stack requests and image map requests in this state throw IllegalStateException, and
 * exit does nothing.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

/**
 * The thumbnail generation thread's state while waiting for an initial structural request.
 */
public class WaitingForRequestState extends BaseState implements ThumbnailGenerationState {
    private static final String WAITING_MESSAGE = "Waiting for Initial Request";
    private final KeyImageThumbnailStateFactory initialRequest;

    public WaitingForRequestState(StateMachine stateMachine, KeyImageThumbnailStateFactory initialRequest) {
        super(stateMachine);
        // A null factory fails here instead of at the first request.
        this.initialRequest = Preconditions.checkNotNull(initialRequest);
    }

    @Override
    public Optional getThumbnailDescriptor() {
        // The transition happens before absent is returned, so the caller gets no descriptor from
        // this call itself.
        transitionTo(initialRequest.createInitializingState());
        return Optional.absent();
    }

    @Override
    public void rejectThumbnailRequest() {
        throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
    }

    @Override
    public void rejectStackRequest(int requestedStackDepth) {
        throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
    }

    @Override
    public ImmutableMap getImageMap() {
        throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
    }

    @Override
    public String getName() {
        return WAITING_MESSAGE;
    }

    @Override
    public void exit() {
    }
}
