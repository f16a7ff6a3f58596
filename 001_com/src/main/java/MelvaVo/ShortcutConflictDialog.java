/*
 * Conflict popup for a key sequence that other actions already use. The body shows the action id
 * in quotes and the bold label of each key in the merged conflicts. The apply choice reads "Reset
 * to Default" when isDefault is set, and "Reassign <action> to <label>" otherwise. A go-to choice
 * appears only when the merged conflicts are non-empty, and it names the first conflicting action.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import BrineVik.BrineVik;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShortcutConflictDialog extends AbstractShortcutDialog {

    private static final String GO_TO_SUFFIX = " and Go to ";

    private static final String RESET_TO_DEFAULT_LABEL = "Reset to Default";

    private static final String TO_LABEL = " to ";

    private static final String REASSIGN_LABEL = "Reassign ";

    private static final String ALREADY_ASSIGNED_LABEL = " is already assigned to ";

    private static final String SHORTCUT_TAKEN_HEADER = bold("Shortcut already taken");

    private final String actionId;

    private final String newActionLabel;

    private final boolean isDefault;

    private final ShortcutConflicts conflicts;

    public ShortcutConflictDialog(Window parent, String actionId1, ShortcutConflicts conflicts1, String newActionLabel1, boolean isDefault1, ConflictDialogListener dialogListener) {
        super(parent, dialogListener);
        actionId = actionId1;
        conflicts = conflicts1;
        newActionLabel = newActionLabel1;
        isDefault = isDefault1;

        // Called last, so the overrides it triggers see every field already set.
        buildLayout();
    }

    public String getMessage() {
        return BrineVik.addHtmlAndBodyTags(describeAction());
    }

    private String describeAction() {
        // For example, actionId "Copy" with newActionLabel "zoom", whose descriptor label is
        // "Zoom", gives "Reassign <b>Copy</b> to <b>Zoom</b>".
        String actionLabel = isDefault ? "Reset to Default" : "Reassign " + bold(actionId) + " to " + bold(getActionLabel(newActionLabel));
        return actionLabel;
    }

    public Optional getGoToText() {
        // Absent when the merged conflicts are empty, which also removes the go-to button.
        Optional firstConflict = firstConflict();
        if (!firstConflict.isPresent()) {
            return Optional.absent();
        }
        String text = joinLabels(Lists.newArrayList(new String[] {
            (String) firstConflict.get()
        }), createLabelFormatter());
        return Optional.of(BrineVik.addHtmlAndBodyTags(describeAction() + " and Go to " + bold(text)));
    }

    private Optional firstConflict() {
        // Which key counts as first follows the iteration order of the map that merge returns.
        Map entries = conflicts.merge();
        if (entries.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(entries.keySet().iterator().next());
    }

    private static Function createLabelFormatter() {
        return new ConflictLabelFunction();
    }

    public JComponent createBody() {
        JPanel body = new JPanel(new BorderLayout());
        body.add(new JLabel(BrineVik.addHtmlAndBodyTags(SHORTCUT_TAKEN_HEADER)), "North");
        // Each conflicting key goes through ConflictLabelFunction, and the results are joined with
        // ", ". Two conflicts, for example, give "<b>A</b>, <b>B</b>".
        String message = "\"" + actionId + "\"" + " is already assigned to " + joinLabels(Lists.newArrayList(conflicts.merge().keySet()), createActionLabelFunction());

        body.add(new JLabel(message), "Center");
        // The default case adds a third line asking the user to confirm anyway.
        if (isDefault) {
            message = BrineVik.addHtmlAndBodyTags("<br>Do you want to reassign \"" + actionId + "\" (default)" + "<br>to \"" + getActionLabel(newActionLabel) + "\" anyway?");

            body.add(new JLabel(message), "South");
        }
        return body;
    }

    private static String joinLabels(List labels, Function modifier) {
        return Joiner.on(", ").join(CollectionUtilities.collect(labels, modifier));
    }

    private static Function createActionLabelFunction() {
        return new ConflictLabelFunction();
    }

    /**
     * Falls back to the given id when the descriptor lookup is absent, so an unknown "foo" stays
     * "foo".
     */
    static String getActionLabel(String actionId) {
        Optional descriptor = ActionDescriptor.getActionDescriptor(actionId);
        return descriptor.isPresent() ? ((ActionDescriptor) descriptor.get()).getLabel() : actionId;
    }
}
