/*
 * Base panel for one category's template list: a table on the left and Edit, Clone, New, Delete
 * and Set as Fallback buttons on the right, with subclasses supplying the table, its model and the
 * button bar. Edit, clone and new first load a template through the runner's runTask and give it
 * to a callback that forwards it to the owning TemplateStore. Save, delete and set-fallback go
 * through runInBackground, which adds a status message and the category. While editing is true the
 * table and buttons stay disabled. Errors are logged, shown in a dialog and leave the table empty
 * with a status message.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

abstract class RoamingTemplatePanel extends JPanel
{
    static final String EMPTY_MESSAGE = "Template list not available";

    final TemplateStore owner;

    final Category category;

    final TemplateTable templateTable;

    final TemplateTableModel tableModel;

    private final ButtonPanel buttonBar;

    private final CategoryRefreshTaskRunner backgroundRunner;

    final CenteredTextRenderer fontMetrics;

    /**
     * Status text kept for display; setting it through setStatusMessage triggers a repaint.
     */
    private String statusMessage;

    /**
     * Attribute map handed to the store on create and clone; null until setTemplateAttributesMap
     * is called.
     */
    Map templateAttributesMap;

    /**
     * Checked by setControlsEnabled and by the selection listener, both of which withhold the
     * selected template while it is true.
     */
    boolean editing;

    /**
     * Called with true by NewTemplateCallback and CloneTemplateCallback before they hand off to
     * the store.
     */
    BooleanCallback listener;

    public RoamingTemplatePanel(final TemplateStore owner_, final Category category_,
            final CategoryRefreshTaskRunner backgroundRunner_, final BooleanCallback listener_)
    {
        super();

        listener = listener_;
        owner = owner_;
        category = category_;
        backgroundRunner = backgroundRunner_;
        tableModel = createTableModel(category);
        templateTable = createTable(category_);
        fontMetrics = new CenteredTextRenderer(getFont());

        // Keeps the buttons in step with the selected row.
        final TemplateSelectionListener selectionListener = new TemplateSelectionListener(this);
        templateTable.getSelectionModel().addListSelectionListener(selectionListener);

        final JButton editButton = new JButton("Edit");
        final JButton cloneButton = new JButton("Clone");
        final JButton newButton = new JButton("New");
        final JButton deleteButton = new JButton("Delete");
        final JButton applyButton = new JButton("Set as Fallback");
        // The buttons are created here, passed to the subclass for layout, then wired to their
        // listeners below.
        buttonBar = createButtonBar(editButton, cloneButton, newButton, deleteButton, applyButton);
        deleteButton.addActionListener(new DeleteTemplateListener(this));
        applyButton.addActionListener(new SetAsFallbackListener(this));
        editButton.addActionListener(new EditTemplateListener(this));
        cloneButton.addActionListener(new CloneTemplateListener(this));
        newButton.addActionListener(new NewTemplateListener(this));

        final TemplateScrollPane templateScrollPane = new TemplateScrollPane(this, templateTable);

        setLayout(new GridBagLayout());
        // The table cell takes all extra space (weights 1 and 1); the button column stretches only
        // vertically (weights 0 and 1) and keeps its preferred width.
        add(templateScrollPane, new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST).setFill(
                GridBagConstraints.BOTH, 1, 1).setInsets(10, 10, 10, 10).setSize(1, 1).getConstraints());
        add(buttonBar, new GridBagBuilder().setLocation(1, 0).setAnchor(GridBagConstraints.NORTHEAST).setFill(
                GridBagConstraints.VERTICAL, 0, 1).setInsets(10, 5, 10, 10).setSize(1, 1).getConstraints());
    }

    protected abstract ButtonPanel createButtonBar(final JButton editButton, final JButton cloneButton,
            final JButton newButton, final JButton deleteButton, final JButton applyButton);

    protected abstract TemplateTableModel createTableModel(final Category category_);

    protected abstract TemplateTable createTable(final Category category_);

    public void refreshAttributes(final RoamingTemplateAttributes attributes)
    {
        // Wraps the update in an AttributesRefreshTask and hands it to invokeNowOrLater instead of
        // running it inline.
        final Runnable refreshTask = new AttributesRefreshTask(this, attributes);
        EventQueueUtilities.invokeNowOrLater(refreshTask);
    }

    public void setEditing(final boolean editing_)
    {
        editing = editing_;
        // Entering editing disables the table and buttons; leaving editing re-enables them through
        // the same path.
        setControlsEnabled(!editing);
    }

    public void clearStatus()
    {
        clearAndShowStatus((String)null);
    }

    public void clearAndShowStatus(final String message)
    {
        templateTable.clearRows();
        setStatusMessage(message);
    }

    public void setControlsEnabled(final boolean enabled)
    {
        // Editing overrides the request, so enabled true while editing still disables. Disabled
        // controls give the button bar a null template instead of the selection.
        final boolean realEnabled = enabled && !editing;
        templateTable.setEnabled(realEnabled);
        buttonBar.updateState(realEnabled ? getSelectedTemplate() : null);
    }

    public void setTemplateAttributesMap(final Map templateAttributesMap)
    {
        this.templateAttributesMap = templateAttributesMap;
    }

    public void setSelectedRow(final int index)
    {
        templateTable.selectRow(index);
    }

    void setFallbackTemplate(final RoamingTemplateIdentifier templateIdentifier)
    {
        final TaskCallableBase setFallbackTask = new SetFallbackTemplateTask(this, templateIdentifier);
        final TemplateResultCallback setFallbackCallback = new SetFallbackCallback(this, templateIdentifier);
        runInBackground("Setting fallback template...", setFallbackTask, setFallbackCallback);
    }

    void deleteTemplate(final RoamingTemplateIdentifier templateName)
    {
        // when the last row is deleted, select the row before it
        final int selectedRow = tableModel.indexOf(templateName) >= tableModel.getRowCount() - 1 ? tableModel
                .getRowCount() - 2 : tableModel.indexOf(templateName);
        final TaskCallableBase saveTask = new DeleteRoamingTemplateTask(this, templateName);
        final TemplateResultCallback saveCallback = new DeleteTemplateCallback(this, selectedRow);
        runInBackground("Deleting template...", saveTask, saveCallback);
    }

    final void newTemplate()
    {
        final LoadTemplateTask loadTemplateTask = new LoadTemplateTask(this, null);
        final NewTemplateCallback loadTemplateCallback = new NewTemplateCallback(this);
        // Unlike clone and edit, passes null as the identifier to load.
        backgroundRunner.runTask(loadTemplateTask, loadTemplateCallback);
    }

    final void cloneTemplate(final RoamingTemplateIdentifier templateName)
    {
        final LoadTemplateTask loadTemplateTask = new LoadTemplateTask(this, templateName);
        final CloneTemplateCallback loadTemplateCallback = new CloneTemplateCallback(this);
        backgroundRunner.runTask(loadTemplateTask, loadTemplateCallback);
    }

    final void editTemplate(final RoamingTemplateIdentifier templateName)
    {
        final LoadTemplateTask loadTemplateTask = new LoadTemplateTask(this, templateName);
        final EditTemplateCallback loadTemplateCallback = new EditTemplateCallback(this);
        backgroundRunner.runTask(loadTemplateTask, loadTemplateCallback);
    }

    TemplateCallback createSaveCallback()
    {
        // Creates a fresh ResultApplyListener on each call; the new and clone callbacks pass it to
        // the store.
        return new ResultApplyListener(this);
    }

    void saveTemplate(final RoamingTemplate template, final RoamingTemplateAttributes attributes)
    {
        final TaskCallableBase saveTemplateTask = new SaveTemplateTask(this, template, attributes);
        final TemplateResultCallback saveTemplateCallback = new SaveTemplateCallback(this, template);
        runInBackground("Saving template on server...", saveTemplateTask, saveTemplateCallback);
    }

    void showError(final String message, final Exception e)
    {
        Viewer.Util.Log.exception(message, e);
        MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(this), message,
                "Roaming Template Error", JOptionPane.ERROR_MESSAGE);
        // Leaves the table empty with the same text as EMPTY_MESSAGE.
        clearAndShowStatus("Template list not available");
        setButtonTemplate(getSelectedTemplate());
    }

    protected void runInBackground(final String message, final TaskCallableBase saveTask,
            final TemplateResultCallback saveCallback)
    {
        // Unlike the load paths, these tasks go through runRefreshTask, which also receives the
        // status message and the category.
        backgroundRunner.runRefreshTask(message, saveTask, saveCallback, category);
    }

    int confirmDelete(final TemplateRow model)
    {
        final Object[] options = { "Delete", "Cancel" };
        final String templateName = model.getTemplateName();
        final String title = "Delete template \"" + templateName + "\" ?";
        final String question = "Are you sure you want to delete the \"" + templateName + "\" template ?";
        // Delete is given as the initial option; the returned choice goes to the caller unchanged
        // for comparison.
        final int confirm = MultiMonitorOptionDialog.showOptionDialog(SwingUtilities.getWindowAncestor(this), question,
                title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        return confirm;
    }

    protected TemplateRow getSelectedTemplate()
    {
        return templateTable.getRow(templateTable.getSelectedRow());
    }

    final String getStatusMessage()
    {
        return statusMessage;
    }

    void setStatusMessage(final String message)
    {
        statusMessage = message;
        // Repaints so the new message is drawn without waiting for another event.
        repaint();
    }

    final void setButtonTemplate(final TemplateRow template)
    {
        buttonBar.updateState(template);
    }

    protected ButtonPanel getButtonBar()
    {
        return buttonBar;
    }

    protected TemplateTable getTable()
    {
        return templateTable;
    }

    protected TemplateStore getOwner()
    {
        return owner;
    }

    protected TemplateTableModel getTableModel()
    {
        return tableModel;
    }
}
