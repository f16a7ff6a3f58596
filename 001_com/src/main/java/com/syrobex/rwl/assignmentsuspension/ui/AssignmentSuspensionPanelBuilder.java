/*
 * Builds the suspension control and wires its model, presenter and widgets together. A single
 * action backs the button, so the name, tooltip and enabled flag the status model sets on the
 * action all show on the button. The status model also styles the button and label directly. The
 * presenter drives the status model and is returned as the panel's view model, while the button's
 * task calls back into the presenter.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.rwl.multimethodreporting.ui.TaskableAction;
import com.syrobex.rwl.multimethodreporting.ui.TaskableAction.ActionTask;
import com.syrobex.worklistservice.lib.WorkflowServices7;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AssignmentSuspensionPanelBuilder {
    public static AssignmentSuspensionPanel buildPanel(WorkflowServices7 workflowService) {
        // The placeholder name and disabled state remain until the first status update, which
        // comes from a refresh().
        TaskableAction action = new TaskableAction("?");
        action.setEnabled(false);
        JButton button = new JButton(action);
        action.setEnabled(false);
        JLabel label = new JLabel();
        SuspensionStatusModelImpl statusModel = new SuspensionStatusModelImpl(action, button, label);
        AssignmentSuspensionPresenter presenter = new AssignmentSuspensionPresenter(workflowService, statusModel);
        // The task is set last because it needs the presenter, which in turn needs the status
        // model built from this action.
        action.setTask(createToggleSuspensionTask(presenter));
        JComponent component = buildView(button, label);
        AssignmentSuspensionPanel panel = new AssignmentSuspensionPanel(presenter, component);
        return panel;
    }

    private static ActionTask createToggleSuspensionTask(final AssignmentSuspensionPresenter presenter) {
        return new ActionTask() {

            @Override
            public void execute() {
                presenter.handleToggleSuspension();
            }
        };
    }

    /**
     * Lays out one row: the button, then the label, in successive columns, both anchored west with
     * a 5-pixel gap after the button. Trailing glue takes all spare space so both stay at the left
     * edge.
     */
    private static JComponent buildView(JComponent button, JComponent label) {
        GridBagBuilder gb = new GridBagBuilder();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(button, gb.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.WEST)
                .setInsets(0, 0, 0, 5).getConstraints());
        panel.add(label, gb.setLocation(GridBagConstraints.RELATIVE, 0).setAnchor(GridBagConstraints.WEST).getConstraints());
        panel.add(Box.createHorizontalGlue(),
                gb.setLocation(GridBagConstraints.RELATIVE, 0).setFill(GridBagConstraints.BOTH, 1d, 1d)
                        .getConstraints());
        return panel;
    }

    public static class AssignmentSuspensionPanel {
        private final AssignmentSuspensionViewModel mViewModel;
        private final JComponent mComponent;

        AssignmentSuspensionPanel(AssignmentSuspensionViewModel viewModel, JComponent component) {
            mViewModel = checkNotNull(viewModel);
            mComponent = checkNotNull(component);
        }

        public AssignmentSuspensionViewModel getViewModel() {
            return mViewModel;
        }

        public JComponent getComponent() {
            return mComponent;
        }
    }
}
