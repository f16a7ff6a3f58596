/*
 * Decorator whose MprModeState methods all forward unchanged to the wrapped state. Its only
 * additions are four values kept beside it and returned by plain getters. The wrapped state,
 * session model and image id are checked at construction and throw NullPointerException if null.
 * The orientation index and layout are stored without checks.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import MelvaVo.Series2;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Layout.SeriesViewDescription;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * A simple wrapper around an {@link MprModeState} that also carries the
 * session model, image id, orientation index and layout.
 */
public class MprModeStateWrapper implements MprModeState {

    private final MprModeState wrapped;
    private final Series2 sessionModel;
    private final PersistentImageId pid;
    private final int orientationIndex;
    private final SeriesViewDescription layout;

    public MprModeStateWrapper(MprModeState state, Series2 sessionModel, PersistentImageId pid, int id,
            SeriesViewDescription layout) {
        // Checked at construction, so the forwarding methods can call the wrapped state without a
        // null test.
        this.wrapped = Preconditions.checkNotNull(state);
        this.sessionModel = Preconditions.checkNotNull(sessionModel);
        this.pid = Preconditions.checkNotNull(pid);
        // The constructor parameter id is what getOrientationIndex later returns.
        this.orientationIndex = id;
        // May be null, so callers of getLayout must handle that case.
        this.layout = layout;
    }

    public Series2 getSessionModel() {
        return sessionModel;
    }

    public PersistentImageId getImageId() {
        return pid;
    }

    public int getOrientationIndex() {
        return orientationIndex;
    }

    public SeriesViewDescription getLayout() {
        return layout;
    }

    /**
     * This method and the ones after it add no behaviour of their own. Changes to MprModeState
     * need a matching forward here.
     */
    @Override
    public ImageView getResultView() {
        return wrapped.getResultView();
    }

    @Override
    public int getAxialIndex() {
        return wrapped.getAxialIndex();
    }

    @Override
    public int getSagittalIndex() {
        return wrapped.getSagittalIndex();
    }

    @Override
    public int getCoronalIndex() {
        return wrapped.getCoronalIndex();
    }

    @Override
    public int getResultIndex() {
        return wrapped.getResultIndex();
    }

    @Override
    public boolean isShowingSeries(MprStateKey seriesId) {
        return wrapped.isShowingSeries(seriesId);
    }

    @Override
    public void refreshViews() {
        wrapped.refreshViews();
    }

    @Override
    public ImageView getActiveView() {
        return wrapped.getActiveView();
    }

    @Override
    public void updateGridLayout() {
        wrapped.updateGridLayout();
    }
}
