/*
 * Remembers the arguments of the last PriorControlPanel.update call. When viewport affinity is
 * enabled, disabled, bypassed or restored, it empties the rows and replays that call, rebuilding
 * the controls so their active state follows the new affinity state.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.ChronologyMap;
import MelvaVo.StudyModel;

import com.syrobex.viewer.viewportaffinity.ViewportAffinityListener;

class ViewportAffinityHandler implements ViewportAffinityListener {
    private boolean enabled;
    private StudyModel primaryPriors;
    private StudyModel secondaryPriors;
    final PriorControlPanel owner;

    ViewportAffinityHandler(PriorControlPanel owner2) {
        owner = owner2;
    }

    final void setState(boolean enabled2, StudyModel primaryPriors2, StudyModel secondaryPriors2) {
        enabled = enabled2;
        primaryPriors = primaryPriors2;
        secondaryPriors = secondaryPriors2;
    }

    @Override
    public void onBypassChanged(boolean condition) {
        refresh();
    }

    @Override
    public void onEnabledChanged(boolean condition) {
        refresh();
    }

    private void refresh() {
        // Clearing the map forces update to take the build path. That path also avoids the
        // IllegalStateException update throws when the set of tags has changed.
        owner.controlsByTag.clear();
        owner.container.removeAll();
        // The remembered prior list is passed back, so the rows are rebuilt with the same priors.
        owner.update(enabled, primaryPriors, secondaryPriors, owner.currentPriors);
    }

    final void reset() {
        // Both models are set to the empty ChronologyMap, so a refresh after reset replays empty
        // models instead of stale ones.
        primaryPriors = ChronologyMap.EMPTY;
        secondaryPriors = ChronologyMap.EMPTY;
    }
}
