/*
 * Confirmation dialog asking whether to delete an action's custom shortcut and return it to its
 * default. The body names the action by its label in an HTML label. The title is fixed and no
 * go-to action is offered.
 */
package MelvaVo;

import BrineVik.BrineVik;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ResetShortcutDialog extends AbstractShortcutDialog {
    private static final String resetTitle = "Reset to Default";
    private final ActionDescriptor actionDescriptor;

    public ResetShortcutDialog(Window frame, ActionDescriptor actionDescriptor, DialogOptions dialogOptions) {
        super(frame, dialogOptions);
        this.actionDescriptor = actionDescriptor;
        // actionDescriptor is assigned before buildLayout runs, so a createBody call made during
        // layout sees the action.
        buildLayout();
    }

    @Override
    public JComponent createBody() {
        // Builds the quoted label and the deletion notice, then a blank line, then the question
        // split over two lines by a break tag.
        String content = new StringBuffer().append("\"").append(actionDescriptor.getLabel()).append("\" ")
               .append("custom shortcut will be deleted.").append("<br><br>").append("Do you want to reset")
               .append(" this shortcut<br>to its default value?").toString();
        return new JLabel(BrineVik.addHtmlAndBodyTags(content));
    }

    @Override
    public String getMessage() {
        return resetTitle;
    }

    @Override
    public Optional<Runnable> getGoToText() {
        return Optional.absent();
    }
}
