/*
 * Shows a preferences window with a tree of groups and panes on the left and the selected pane's
 * component on the right. OK, Cancel and an optional Apply button sit below. The controller
 * supplies the root group and is told when the dialog is shown, applied, saved and closed, or
 * cancelled. Pane components are collected by name while the tree model is built, and a tree
 * selection swaps the matching component into a card panel. Saving first looks for invalid values
 * across the tree. Cancelling with unsaved changes asks the user to save or discard through the
 * two actions built here.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Panel.ScrollablePanel;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Preferences.PreferenceGroup;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.commons.collections.Predicate;

public class PreferencesDialog extends EnhancedDialog implements ActionListener, TreeSelectionListener
{
// ------------------------------ FIELDS ------------------------------

    private JTree tree;
    /**
     * Holds at most one pane component, because valueChanged clears it before each add.
     */
    private JPanel cardPanel;
    /**
     * Shows the selected node's path as UI names joined by a colon and space.
     */
    private JLabel pathLabel;

    private JButton		okButton;
    private JButton		cancelButton;
    private JButton		applyButton;

    private PreferencesController controller;
    /**
     * Set to true only in closeDialog, that is on cancel or discard; savePreferences does not set
     * it.
     */
    private boolean applied;

    /**
     * Maps each pane name to its displayed component: the pane's component, or a scroll pane
     * around it. It is filled by registerPanes, so two panes with the same name keep only the last
     * one registered.
     */
    private final Map panes = Maps.newHashMap();

// --------------------------- CONSTRUCTORS ---------------------------

    public PreferencesDialog(Frame frame, String title, PreferencesController controller, boolean modal) {
        super(frame, title, modal);
        this.controller = controller;
        buildLayout(frame);
    }

// -------------------------- OTHER METHODS --------------------------

    private void buildLayout(Frame frame) {
        JPanel pane = new JPanel(new BorderLayout(12, 12));
        pane.setBorder(new EtchedBorder());
        setContentPane(pane);
        JPanel rightPanel = new JPanel(new BorderLayout(6,6));
        rightPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        pathLabel = new JLabel();
        pathLabel.setHorizontalAlignment(JLabel.LEFT);
        rightPanel.add(pathLabel, BorderLayout.NORTH);

        int fontHeight = getFontMetrics(getFont()).getHeight();
        // Both sizes given to the scrollable panel scale with the font height: five lines and one
        // line.
        cardPanel = new ScrollablePanel(fontHeight * 5, fontHeight, false, true);
        cardPanel.setLayout(new CardLayout());
        cardPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
        rightPanel.add(cardPanel, BorderLayout.CENTER);

        // createTreeModel also fills the panes map, so components are registered before any
        // selection is handled.
        tree = new PreferencesTree(this, createTreeModel());
        tree.setShowsRootHandles(true);
        tree.setRootVisible(false);

        JScrollPane treeScrollPane = new JScrollPane(tree);
        pane.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, rightPanel), BorderLayout.CENTER);

        Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.setBorder(new EmptyBorder(0,0,10,0));
        buttonBox.add(Box.createGlue());
        String okString = ViewerLocalization.getLocalizedString("PreferencesDialog.Ok.Button.Label");
        okButton = new JButton(okString);
        okButton.addActionListener(this);
        buttonBox.add(okButton);

        buttonBox.add(Box.createHorizontalStrut(6));
        getRootPane().setDefaultButton(okButton);
        String cancelString = ViewerLocalization.getLocalizedString("PreferencesDialog.Cancel.Button.Label");
        cancelButton = new JButton(cancelString);
        cancelButton.addActionListener(this);

        buttonBox.add(cancelButton);
        String applyString = ViewerLocalization.getLocalizedString("PreferencesDialog.Apply.Button.Label");
        applyButton = new JButton(applyString);
        applyButton.addActionListener(this);
        // Apply is created and listened to in every case, but it is only placed in the box when
        // the controller allows it.
        if (controller.allowsApply()) {
            buttonBox.add(Box.createHorizontalStrut(6));
            buttonBox.add(applyButton);
        }
        buttonBox.add(Box.createGlue());
        pane.add(buttonBox, BorderLayout.SOUTH);

        // The listener is added before row 1 is selected, so that selection runs valueChanged and
        // fills the right panel. If row 1 is a group, valueChanged ignores it.
        tree.getSelectionModel().addTreeSelectionListener(this);
        expandAllRows(tree);
        tree.setSelectionRow(1);
        setResizable(true);

        // The size comes from the parent's screen, not from pack.
        setSize(getPreferredSize(frame));
    }

    @Override
    public void show()
    {
        // onShow runs after super.show returns, which for a modal dialog is only once the dialog
        // has been hidden.
        super.show();
        controller.onShow();
    }

    /**
     * getRowCount is reread on each pass, so rows revealed by an expansion are expanded in turn
     * and the whole tree opens.
     */
    private static void expandAllRows(JTree tree) {
        for (int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
    }

    @Override
    public void ok() {
        // Passing true validates, disposes, saves, and then calls onSaveAndClose.
        savePreferences(true);
    }

    @Override
    public void cancel() {
        // Cancel never discards directly; requestClose decides whether to ask first.
        requestClose();
    }

    /**
     * Returns an empty list when nothing is modified. Otherwise it returns one USER_PREFERENCE
     * entry whose save command calls ok, so an outside close workflow can offer to save.
     */
    public List getClosingMetadata()
    {
        if (!hasUnsavedChanges())
            return Collections.EMPTY_LIST;

        PreferencesSaveCommand saveCommand = new PreferencesSaveCommand(this);
        List list = new ArrayList();
        String messageText = ViewerLocalization.getLocalizedString("PreferencesDialog.UnsavedPreferences.Message.Text");
        list.add(new ClosingMetadata(ClosingMetadata.ClosingContext.USER_PREFERENCE, messageText, saveCommand));
        return list;
    }

    private boolean hasUnsavedChanges()
    {
        // Only the root group is asked whether anything is modified.
        return ((PreferenceGroup) ((PreferencesTreeModel) tree.getModel()).getRoot()).hasModifiedPreferences();
    }

    private void requestClose()
    {
        // With changes, the confirmation takes over and nothing closes here. Its save action calls
        // savePreferences(true) and its discard action calls closeDialog.
        if (hasUnsavedChanges()) {
            DialogUtils.showCloseConfirmation(createSaveAction(), createDiscardAction(), this);
            return;
        }
        closeDialog();
    }

    /**
     * Closes without saving: disposes the window, marks it applied, then calls onCancel.
     */
    final void closeDialog()
    {
        dispose();
        applied = true;
        controller.onCancel();
    }

    private Action createDiscardAction() {
        // The string passed becomes the action's name.
        return new DiscardAndCloseAction(this, "DiscardAndClose");
    }

    private Action createSaveAction() {
        return new SaveAction(this, "Save");
    }

    public boolean isApplied()
    {
        return applied;
    }

    /**
     * When an invalid value is found, it returns false with nothing saved and the dialog left
     * open. Otherwise it saves every value and returns true.
     */
    public boolean savePreferences(boolean closeDialog)
    {
        PreferenceGroup root = (PreferenceGroup) tree.getModel().getRoot();
        InvalidPreferencesMetadata metadata = root.findInvalidMetadata();
        if (metadata != null) {
            String dialogTitle = ViewerLocalization.getLocalizedString("PreferencesDialog.InvalidPreferences.DialogTitle");
            // The message joins the reported component's name and text, and the title pattern
            // receives the component name as its argument.
            MultiMonitorOptionDialog.showMessageDialog(this, MessageFormat.format("{0}: {1}", metadata.getComponentName(), metadata.getMessage()), MessageFormat.format(dialogTitle, metadata.getComponentName()), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // With closeDialog true, the window is disposed before saveAll, so it is already gone
        // while values are written and the controller is told.
        if (closeDialog)
            dispose();
        root.saveAll();
        if (closeDialog) {
            controller.onSaveAndClose();
        } else {
            controller.onApply();
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Buttons are matched by identity, so any other source is ignored.
        Object src = e.getSource();
        if (src == okButton) ok();
        else if (src == cancelButton) cancel();
        else if (src == applyButton) savePreferences(false);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        // A null path, or a group as the last element, leaves the right panel unchanged.
        TreePath selectionPath = e.getPath();
        if (selectionPath == null || !(selectionPath.getLastPathComponent() instanceof PreferencePane))
            return;

        Object[] path = selectionPath.getPath();
        StringBuffer pathBuff = new StringBuffer();
        PreferencePane pane = null;
        String paneName = null;
        int indexOfLastComponent = path.length - 1;
        // Starting at 1 skips the hidden root. Example: root, group Display, pane Layout gives the
        // label "Display: Layout".
        int firstComponentIndex = tree.isRootVisible() ? 0 : 1;
        for (int i = firstComponentIndex; i <= indexOfLastComponent; i++) {
            if (path[i] instanceof PreferencePane) {
                pane = (PreferencePane) path[i];
                paneName = pane.getName();
            } else if (path[i] instanceof PreferenceGroup) {
                paneName = ((PreferenceGroup) path[i]).getUiString();
            } else {
                continue;
            }
            pathBuff.append(paneName);
            if (i != indexOfLastComponent) pathBuff.append(": ");
        }
        pathLabel.setText(pathBuff.toString());

        // pane is non-null here because the last element was checked to be a PreferencePane.
        // paneName ends as that pane's name, which is the key registerPanes used.
        pane.init();
        cardPanel.removeAll();
        // The same card name is reused because the panel was just emptied and holds a single card.
        cardPanel.add((Component) panes.get(paneName), "preferencePane");
        repaint();
    }

    public void revertPreferences()
    {
        ((PreferenceGroup) tree.getModel().getRoot()).initAll();
    }

    public void selectPath(TreePath path)
    {
        tree.getSelectionModel().setSelectionPath(path);
    }

    /**
     * Every entry but the last is matched as a group name and the last as a pane name. Example:
     * {"Display", "Layout"} gives root, Display, Layout. The array needs at least one entry, and a
     * missing group returns null.
     */
    public TreePath findPath(String[] paths)
    {
        Object[] components = new Object[paths.length + 1];
        PreferenceGroup root = (PreferenceGroup) ((PreferencesTreeModel) tree.getModel()).getRoot();
        PreferenceGroup parent = root;
        components[0] = root;
        for (int i = 0; i < paths.length - 1; i++) {
            // NodeNameMatcher only accepts PreferenceGroup children, so the cast holds whenever a
            // match is found.
            parent = (PreferenceGroup) findChild(parent, nodeNamed(paths[i]));
            if (parent == null) return null;
            components[i + 1] = parent;
        }
        components[components.length - 1] = findChild(parent, paneNamed(paths[paths.length - 1]));
        return new TreePath(components);
    }

    private static Predicate paneNamed(String name) {
        return new PaneNameMatcher(name);
    }

    private static Predicate nodeNamed(String name) {
        return new NodeNameMatcher(name);
    }

    /**
     * Returns the first child, in enumeration order, that the predicate accepts, or null when none
     * does.
     */
    private static Object findChild(PreferenceGroup parent, Predicate predicate) {
        Enumeration e = parent.getChildren();
        while (e.hasMoreElements()) {
            Object child = e.nextElement();
            if (predicate.evaluate(child))
                return child;
        }

        return null;
    }

    /**
     * registerPanes runs once, while the tree model is built.
     */
    private PreferencesTreeModel createTreeModel() {
        PreferenceGroup root = getRootNode();
        PreferencesTreeModel model = new PreferencesTreeModel(this, root);
        registerPanes(root);
        return model;
    }

    /**
     * Recursive walk: pane children are stored, and every other child is cast to PreferenceGroup
     * and descended into.
     */
    private void registerPanes(PreferenceGroup root) {
        Enumeration children = root.getChildren();
        while (children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof PreferencePane) {
                PreferencePane pane = (PreferencePane) child;
                Component comp;
                if (pane.needsScrollPane()) comp = new JScrollPane(pane.getComponent());
                else comp = pane.getComponent();
                panes.put(pane.getName(), comp);
            } else {
                registerPanes((PreferenceGroup) child);
            }
        }
    }

    private PreferenceGroup getRootNode() {
        return controller.getRootNode();
    }

    private static Dimension getPreferredSize(Frame parent)
    {
        Rectangle bounds = GuiUtilities.getScreenConfiguration().getScreenBounds(GuiUtilities.getScreenIndex(parent));
        // Width is 90% of the screen, clamped to 1024..1300. A 1920-wide screen gives 1728, capped
        // to 1300; a 1000-wide screen gives 900, raised to 1024.
        int width = (int)Math.min(Math.max(1024D, bounds.width * 0.90000000000000002D), 1300D);
        // Height is 70% of the screen, kept between 1024 and 1300 but never above the screen height,
        // so on a 1080-high screen it is 1024, taller than 70%.
        int height = (int)Math.min(Math.min(Math.max(1024D, bounds.height * 0.69999999999999996D), 1300D), bounds.height);
        return new Dimension(width, height);
    }
}
