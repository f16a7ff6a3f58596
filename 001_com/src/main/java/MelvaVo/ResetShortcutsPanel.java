/*
 * Settings page that shows the shortcut tree in a scroll pane and writes edits to the "Melvavo"
 * group. applyChanges reads the controller's pending shortcut map and, for each action, saves the
 * keys to the repository and then pushes them to the action registry. resetToDefaults instead
 * removes every stored key in that group and reloads the registry from the provider's
 * conflict-resolved keys. Both paths call syncTree before reloading the tree and reapply its
 * expanded rows afterwards. The panel's only entry is the reset-all action.
 */
package MelvaVo;

import GuiUtilities.Panel.ScrollablePanel;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public class ResetShortcutsPanel implements ShortcutEditable {

    private static final String ADD_SUFFIX_SITE = "the site default?\n";

    private static final String ADD_SUFFIX_VIEWER = "the MelvaVo default?\n";

    private static final String CANCEL_LABEL = "Cancel";

    private static final String CONFIRM_TITLE = "Confirm Reset All Shortcuts to Default";

    private static final String CONFIRM_PREFIX = "Do you want to reset all shortcuts to ";

    private static final String CONFIRM_WARNING = "All custom shortcuts will be deleted.\n";

    /**
     * Package-visible so PanelVisibilityListener can stop editing when the panel is hidden.
     */
    final ShortcutEditorController treePanel;

    /**
     * Only picks the wording of the reset prompt; storing and resetting always use the "Melvavo"
     * group.
     */
    final boolean useMelvaVoDefaults;

    private final JPanel panel;

    private final ActionRegistry registry;

    private final Action resetAction;

    private final ShortcutKeysProvider shortcutProvider;

    private final ShortcutKeysRepository shortcutStore;

    /**
     * A null registry, provider or repository throws NullPointerException. The controller receives
     * the same three objects, so it and this panel work on one registry, provider and repository.
     */
    public ResetShortcutsPanel(ActionRegistry actionRegistry, ShortcutKeysProvider shortcutProvider1, ShortcutKeysRepository keysRepository, boolean useMelvaVoDefaults1) {
        useMelvaVoDefaults = useMelvaVoDefaults1;
        registry = Preconditions.checkNotNull(actionRegistry);
        shortcutProvider = Preconditions.checkNotNull(shortcutProvider1);
        shortcutStore = Preconditions.checkNotNull(keysRepository);
        // The reset action only keeps a reference to this panel and does nothing until fired, so
        // it can be built before the controller.
        resetAction = createResetAction();
        treePanel = new ShortcutEditorController(actionRegistry, shortcutProvider1, keysRepository);
        // panel must exist before addListeners and buildPanel, which attach the hide listener and
        // the tree's scroll pane to it.
        panel = new JPanel(new BorderLayout());
        addListeners();
        buildPanel();
    }

    private void addListeners() {
        panel.addComponentListener(new PanelVisibilityListener(this));
    }

    public Component getComponent() {
        return panel;
    }

    public List getEntries() {
        return Lists.newArrayList(new Action[] {
            resetAction
        });
    }

    public void applyChanges() {
        storeShortcuts();
    }

    /**
     * True when the controller still holds any shortcut after syncTree. An empty map means there
     * is nothing to store.
     */
    public boolean hasChanges() {
        syncTree();
        return !currentShortcuts().isEmpty();
    }

    private void refreshTree() {
        treePanel.reload();
    }

    public void syncTree() {
        treePanel.stopEditing();
    }

    private JTree buildTree() {
        return treePanel.getTree();
    }

    private Map currentShortcuts() {
        return treePanel.getShortcutMap();
    }

    private void storeShortcuts() {
        syncTree();
        Map shortcuts = currentShortcuts();
        // An empty map returns early, leaving the repository, registry and tree untouched.
        if (shortcuts.isEmpty()) {
            return;
        }
        // The expanded rows are captured as a string before the reload and reapplied after it.
        String expandedRows = TreeUtilities.getExpandedRows(buildTree());
        Map.Entry entry;
        // The update clause runs after each body, so the entry read in a pass is stored in that
        // same pass: saved to the repository first, then pushed to the registry.
        for (Iterator iterator = shortcuts.entrySet().iterator(); iterator
        .hasNext(); storeShortcut((String) entry.getKey(), (ShortcutKeysSequence) entry.getValue())) {
            entry = (Map.Entry) iterator.next();
        }

        refreshTree();
        TreeUtilities.restoreExpandedRows(buildTree(), expandedRows);
    }

    private void buildPanel() {
        ScrollablePanel container = new ScrollablePanel(40, 15, false, true);
        JScrollPane jscrollpane = new JScrollPane(container);
        // Both scroll bars show only when needed.
        jscrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jscrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        container.setLayout(new BorderLayout());
        container.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The tree fills the centre of the padded container that sits inside the scroll pane.
        container.add(buildTree(), "Center");
        panel.add(jscrollpane);
    }

    /**
     * Package-visible entry point for ResetAllAction once the user confirms. It runs three steps
     * in order: delete the stored keys of every action the provider has configured in the
     * "Melvavo" group, set every registered action's keys to the provider's conflict-resolved
     * keys, then reload the tree.
     */
    final void resetToDefaults() {
        Set keys = shortcutProvider.getConfiguredShortcutKeys("Melvavo").keySet();
        // Logs the count; for example, 12 configured actions print "Reset 12 actions shortcut keys
        // to default".
        DebugUtilities.printTrace((new StringBuilder()).append("Reset ").append(keys.size()).append(" actions shortcut keys to default").toString());
        String actionId;
        // This loop only removes keys from the repository; the registry is updated in the next
        // loop.
        for (Iterator iterator = keys.iterator(); iterator.hasNext(); shortcutStore.removeShortcutKeys(actionId, "Melvavo")) {
            actionId = (String) iterator.next();
        }

        String descriptorId;
        ShortcutKeysSequence value;
        // Covers every registered descriptor, not only those whose keys were removed, so each
        // registered action ends up with the provider's resolved keys.
        for (Iterator iterator2 = registry.getActionDescriptors().values().iterator(); iterator2
        .hasNext(); registry.updateShortcutKeys(descriptorId, value)) {
            ActionDescriptor descriptor = (ActionDescriptor) iterator2.next();
            descriptorId = descriptor.getActionId();
            value = shortcutProvider.getConflictResolvedShortcutKeys(descriptorId, "Melvavo");
        }

        // Unlike storeShortcuts, the expanded rows are read before syncTree runs.
        String expandedRows = TreeUtilities.getExpandedRows(buildTree());
        syncTree();
        refreshTree();
        TreeUtilities.restoreExpandedRows(buildTree(), expandedRows);
    }

    /**
     * Writes one action's sequence to the repository before the registry.
     */
    private void storeShortcut(String actionId, ShortcutKeysSequence groupName) {
        saveShortcut(actionId, groupName);
        updateRegistry(actionId, groupName);
    }

    private void updateRegistry(String actionId, ShortcutKeysSequence value) {
        registry.updateShortcutKeys(actionId, value);
    }

    private void saveShortcut(String actionId, ShortcutKeysSequence value) {
        shortcutStore.saveShortcutKeys(actionId, "Melvavo", value);
    }

    private Action createResetAction() {
        return new ResetAllAction(this, "Reset All Shortcuts");
    }
}
