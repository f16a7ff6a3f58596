/*
 * Acts as the first structure state of a state machine. The only request it accepts is
 * requestStructure, which moves the machine to a connecting state built by the injected factory
 * and returns an empty list. The four other request methods each throw IllegalStateException
 * because no structure exists yet, and exit does nothing.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

public class IdleState extends BaseState implements StructureState {

	private static final String STATE_NAME = "Waiting for Initial Request";
	private final StateFactory structureSource;

	public IdleState(StateMachine machine, StateFactory factory) {
		super(machine);
		// A null factory fails here with a NullPointerException instead of later, during
		// requestStructure.
		this.structureSource = Preconditions.checkNotNull(factory);
	}

	@Override
	public ImmutableList requestStructure() {
		// Moves to the connecting state. The structure is not known yet, so the returned list is
		// empty.
		transitionTo(this.structureSource.createConnectingState());
		return ImmutableList.of();
	}

	@Override
	public void rejectUidSet(ImmutableSet uids) {
		throw new IllegalStateException("Unexpected request while waiting for initial structure request...");

	}

	@Override
	public void rejectStackPosition(ThumbnailKey key, int frameIndex) {
		throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
	}

	@Override
	public void exit() {
	}

	@Override
	public ImmutableMap getPendingMap() {
		throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
	}

	@Override
	public void rejectMapUpdate(ImmutableMap map) {
		throw new IllegalStateException("Unexpected request while waiting for initial structure request...");
	}

	@Override
	public String getName() {
		return STATE_NAME;
	}

}
