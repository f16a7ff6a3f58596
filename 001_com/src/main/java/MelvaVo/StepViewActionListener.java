/*
 * Binds one step view to its StepScrollPane, so an action fired by that view is reported to the
 * pane as a selection of exactly that view.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ui.StepView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepViewActionListener implements ActionListener {

    final StepView stepView;
    final StepScrollPane owner;

    StepViewActionListener(StepScrollPane owner, StepView view) {
        this.owner = owner;
        stepView = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onStepSelected(stepView);
    }
}
