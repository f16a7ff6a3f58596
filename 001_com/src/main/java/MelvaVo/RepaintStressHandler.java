/*
 * Stress handler that clicks the owner's toolbar toggle item 100 times and paints the root pane
 * synchronously after every click.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class RepaintStressHandler implements ActionHandler {
    final MainframeActions owner;

    RepaintStressHandler(MainframeActions owner) {
        this.owner = owner;
    }

    public void handle(ActionEvent e) {
        // click the item repeatedly, repainting immediately after each click
        for (int i = 0; i < 100; i++) {
            owner.toolbarToggleItem.doClick();
            // paintImmediately draws each click's result before the next click, rather than
            // letting Swing merge the queued repaints.
            owner.frame.getRootPane().paintImmediately(owner.frame.getRootPane().getBounds());
        }
    }
}
