package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toggles the simulated circling mouse drag on the owner's frame; one rotation is kept, so a
 * second invocation stops it.
 */
class OpenSecondaryAction extends AbstractAction {
    final MainframeActions owner;
    final MouseRotationAction rotation;

    OpenSecondaryAction(MainframeActions owner) {
        this.owner = owner;
        this.rotation = new MouseRotationAction(owner.frame);
    }

    public void actionPerformed(ActionEvent evt) {
        rotation.executeAction(evt);
    }
}
