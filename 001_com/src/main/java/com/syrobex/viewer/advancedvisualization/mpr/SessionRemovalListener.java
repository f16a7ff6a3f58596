/*
 * Takes an exiting controller out of its session manager's list, so later lookups no longer find
 * it.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

class SessionRemovalListener implements MprControllerListener {
    final MprSessionManager owner;

    SessionRemovalListener(MprSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onControllerExit(MprController state) {
        owner.mprStates.remove(state);
    }
}
