/*
 * Wraps a ViewingAreaState, exposing its series as the items and printing it under a fixed header;
 * DEFAULT_STATE wraps ViewingAreaState.EMPTY as the shared starting value.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

class AreaState {
    public static final AreaState DEFAULT_STATE = new AreaState(ViewingAreaState.EMPTY);

    private final ViewingAreaState state;

    public AreaState(ViewingAreaState state) {
        this.state = state;
    }

    public ImmutableList getItems() {
        return state.getSeries();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("================== ViewingFrameLayoutState =================\n");
        sb.append(state.toString());

        return sb.toString();
    }
}
