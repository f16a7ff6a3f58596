/*
 * Base viewing-area listener whose callbacks do nothing and which accepts every focus change.
 * Subclasses override only the callbacks they need.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.ViewingArea.ViewingAreaListener;

class NoOpViewingAreaListener implements ViewingAreaListener {

    @Override
    public void onDetach() {
    }

    @Override
    public void onApply() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean acceptFocus(boolean gained) {
        return true;
    }
}
