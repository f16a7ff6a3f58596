/*
 * Labelled action that flips the session's anatomical orientation between VENTRAL and DORSAL. It
 * stores the new value in the preferences, fires a PreferencesEvent so listeners pick it up, and
 * then refreshes its own label.
 */
package MelvaVo;

import Viewer.Event.PreferencesEvent;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OrientationToggleAction extends AbstractAction {
    final MainframeActions owner;

    OrientationToggleAction(MainframeActions owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Only VENTRAL becomes DORSAL; any other current value, null included, becomes VENTRAL.
        AnatomicalOrientation newOrientation = AnatomicalOrientation.VENTRAL;
        if (owner.frame.getSession().getAnatomicalOrientation() == AnatomicalOrientation.VENTRAL) {
            newOrientation = AnatomicalOrientation.DORSAL;
        }
        owner.frame.getSession().getPreferences().setOrientation(newOrientation);
        owner.frame.fireEvent(new PreferencesEvent(owner.frame.getSession().getPreferences()));
        // The name is set after the event, so the owner computes the label once the preference has
        // changed.
        putValue(NAME, owner.getOrientationToggleLabel());
    }
}
