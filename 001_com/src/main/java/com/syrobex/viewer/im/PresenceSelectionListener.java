/*
 * Receives the presence chosen in a PresenceComboController's shared model.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;

public interface PresenceSelectionListener
{
    void onPresenceChanged(RosterPresence rosterpresence);
}
