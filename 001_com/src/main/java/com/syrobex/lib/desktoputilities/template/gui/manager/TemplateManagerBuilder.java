/*
 * Assembles the template manager: a frame, a glass-pane executor for background work, the table
 * model, item builder, model, controller, actions and the TemplateManager view, then wires model
 * events back to the view and frame. The create, duplicate, update and delete tasks given to the
 * controller are SimpleNamedTask subclasses that each check persister.canPersist() before writing
 * a template through the CachingPersister. Rename is supplied as a factory that builds a task
 * around a given template. Both entry points check for the event dispatch thread before building
 * anything. showTemplateManager builds and then shows the frame, while getTemplateManager only
 * builds it.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.MultiTemplateTableModel;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategoryStrategy;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateListTableStructure;
import com.syrobex.lib.desktoputilities.util.task.GlassPaneExecutor;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTaskFactory;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.util.concurrent.Callable;

import javax.naming.ServiceUnavailableException;

public class TemplateManagerBuilder {

    /**
     * Child node under the caller's base preference node; the frame, controller and
     * TemplateManager all receive this same child node.
     */
    private static final String TEMPLATE_MANAGER_PREFERENCE_NODE_NAME = "TemplateManager";

    /**
     * medicalSpecialization is passed on as the template category strategy and userSettingsEdit as
     * the controller's preference-change callable; the returned frame has already had show()
     * called.
     */
    public static TemplateManagerFrame showTemplateManager(CachingPersister persister,
                                                           PreferenceNodeInterface pni,
                                                           boolean allowEdit,
                                                           Callable userSettingsEdit,
                                                           TemplateCategoryStrategy medicalSpecialization,
                                                           SessionIdTracker sessionIdTracker,
                                                           DictionaryProvider dictionaryProvider,
                                                           QuickTextControlProvider quickTextFactory,
                                                           Component parentWindow) {

        EventQueueUtilities.ensureEventDispatcherThread();
        DebugUtilities.printTrace("Showing template manager");
        TemplateManagerFrame templateManager = getTemplateManager(parentWindow,
                                                                  persister,
                                                                  pni,
                                                                  allowEdit,
                                                                  userSettingsEdit,
                                                                  medicalSpecialization,
                                                                  sessionIdTracker,
                                                                  dictionaryProvider,
                                                                  quickTextFactory);
        templateManager.show();
        return templateManager;
    }

    /**
     * Order matters here: the frame comes first because the executor, controller and actions need
     * its component, the model must exist before the controller and actions, and the listeners are
     * added only once the TemplateManager they call exists. The returned frame is not shown.
     */
    public static TemplateManagerFrame getTemplateManager(Component component,
                                                          final CachingPersister persister,
                                                          PreferenceNodeInterface baseNode,
                                                          boolean allowEdit,
                                                          final Callable changePreferences,
                                                          TemplateCategoryStrategy templateCategoryStrategy,
                                                          final SessionIdTracker sessionIdTracker,
                                                          final DictionaryProvider dictionaryProvider,
                                                          final QuickTextControlProvider quickTextFactory) {

        EventQueueUtilities.ensureEventDispatcherThread();

        final PreferenceNodeInterface preferences =
            baseNode.preferenceNodeInterface(TEMPLATE_MANAGER_PREFERENCE_NODE_NAME);

        TemplateManagerFrame frame =
            new TemplateManagerFrame(component, preferences, sessionIdTracker);

        // Background tasks run against the frame's component, and PersistenceTaskExceptionHandler
        // is built with the default persistence messages and "Template Error" as its title.
        final GlassPaneExecutor executor =
            GlassPaneExecutor.build(frame.getComponent(),
                    new PersistenceTaskExceptionHandler(PersistenceExceptionMessage.DEFAULT_MESSAGES,
                                                        "Template Error"), false);

        TemplateListTableStructure tableStructure = new TemplateListTableStructure();
        MultiTemplateTableModel tableModel =
            new MultiTemplateTableModel(tableStructure,
                                        templateCategoryStrategy);

        // allowEdit reaches both the item builder and the controller, so item abilities and
        // controller behaviour are built from the same flag.
        final TemplateItemBuilder templateBuilder =
            TemplateItemBuilder.buildTheBuilder(templateCategoryStrategy,
                                                allowEdit);

        final TemplateManagerModel model =
            new TemplateManagerModel(persister,
                                     tableModel,
                                     templateBuilder);

        // Create and duplicate use the same task type and differ only in the name passed in
        // ("create" or "duplicate"), so both end in persister.addItem. Rename is passed as a
        // factory rather than a task because each rename task holds the template it renames.
        final TemplateManagerController controller =
            new TemplateManagerController(model,
                                          executor,
                                          createCreateTemplateTask(persister, "create"),
                                          createCreateTemplateTask(persister, "duplicate"),
                                          createUpdateTemplatetask(persister),
                                          createDeleteSelectedTemplateTask(persister),
                                          createRenameTemplateTaskFactory(persister),
                                          preferences,
                                          changePreferences,
                                          persister,
                                          frame.getComponent(),
                                          dictionaryProvider,
                                          quickTextFactory, allowEdit);

        final TemplateManagerActions actions =
            new TemplateManagerActions(model, controller, frame.getComponent());

        final TemplateManager templateMan =
            new TemplateManager(model,
                                controller,
                                actions,
                                preferences);

        // The workflow listener closes the frame and toggles template creation in the view; the
        // selection listener forwards selection changes to the view.
        model.addWorkflowListener(createWorkflowListener(frame, templateMan));
        model.addSelectionListener(createSelectionListener(templateMan));

        frame.getComponent().setContentPane(templateMan.getComponent());

        return frame;
    }

    /**
     * The template is captured when the task is made, and the new name arrives as the execute
     * argument. For example, a task built around template "Old" and executed with "New" builds a
     * template from "Old" with its name set to "New" and passes it to persister.updateItem.
     */
    static SimpleNamedTask createRenameTemplateTask(final Persister persister,
                                                    final MultiMethodReportTemplate template) {
        return new SimpleNamedTask<String>("rename", "template") {
            @Override
            protected void executeInternal(String name) throws Exception {

                MultiMethodReportTemplate updatedTemplate = MultiMethodReportTemplateBuilder
                        .from(template)
                        .setName(name)
                        .build();

                persister.updateItem(updatedTemplate);
            }
        };
    }

    /**
     * Each create call passes the result of
     * MultiMethodReportTemplateBuilder.from(template).build() to createRenameTemplateTask, not the
     * argument itself.
     */
    private static SimpleNamedTaskFactory createRenameTemplateTaskFactory(final Persister persister) {
        return new SimpleNamedTaskFactory<MultiMethodReportTemplate>() {
            @Override
            public SimpleNamedTask create(MultiMethodReportTemplate template) {
                MultiMethodReportTemplateBuilder builder =
                    MultiMethodReportTemplateBuilder.from(template);

                return createRenameTemplateTask(persister, builder.build());
            }
        };
    }

    /**
     * Maps model workflow events onto the UI: managerClosed closes the frame, editorOpened calls
     * enableTemplateCreation(true) and editorClosed calls enableTemplateCreation(false).
     */
    private static TemplateManagerModel.TemplateManagerWorkflowListener createWorkflowListener(final TemplateManagerFrame frame,
                                                                                               final TemplateManager templateMan) {
        return new TemplateManagerModel.TemplateManagerWorkflowListener() {

            @Override
            public void managerClosed() {
                frame.close();
            }

            @Override
            public void editorOpened() {
                templateMan.enableTemplateCreation(true);
            }

            @Override
            public void editorClosed() {
                templateMan.enableTemplateCreation(false);
            }
        };
    }

    /**
     * Both callbacks check for the event dispatch thread before touching the view, because they
     * update Swing components.
     */
    private static TemplateManagerModel.TemplateManagerSelectionListener createSelectionListener(final TemplateManager templateMan) {
        return new TemplateManagerModel.TemplateManagerSelectionListener() {
            @Override
            public void templateSelected(TemplateItem item) {
                EventQueueUtilities.ensureEventDispatcherThread();
                templateMan.showTemplateSelection(item);
            }

            @Override
            public void selectionCleared() {

                EventQueueUtilities.ensureEventDispatcherThread();
                templateMan.clearSelection();
            }
        };
    }

    /**
     * The canPersist check comes first, so when persistence is unavailable the task throws
     * ServiceUnavailableException before any trace is logged or deleteItem is called.
     */
    private static SimpleNamedTask createDeleteSelectedTemplateTask(final CachingPersister persister) {
        return new SimpleNamedTask<MultiMethodReportTemplate>("delete", "template") {
            @Override
            protected void executeInternal(MultiMethodReportTemplate template) throws Exception {
                if (!persister.canPersist()) {
                    throw new ServiceUnavailableException("Server does not support Template deletion/management. ");
                }
                DebugUtilities.printTrace("Deleting report template on server : [" + template.getName() + "]");
                persister.deleteItem(template);
            }
        };
    }

    /**
     * The name argument becomes the task's first constructor argument; getTemplateManager builds
     * two instances, one named "create" and one named "duplicate", and both add a new item rather
     * than updating one.
     */
    private static SimpleNamedTask createCreateTemplateTask(final CachingPersister persister,
                                                            final String name) {
        return new SimpleNamedTask<MultiMethodReportTemplate>(name, "template") {
            @Override
            protected void executeInternal(MultiMethodReportTemplate template) throws Exception {
                if (!persister.canPersist()) {
                    throw new ServiceUnavailableException("Server does not support Template creation/management. ");
                }
                DebugUtilities.printTrace("Creating report template on server : [" + template.getName() + "]");
                // Logs the whole template content at debug level before the add.
                DebugUtilities.printDebug("Template content:\n" + template.getContent());
                persister.addItem(template);
            }
        };
    }

    /**
     * Same shape as the create task: a canPersist check that throws ServiceUnavailableException,
     * then a trace, then updateItem with the template passed to the task.
     */
    private static SimpleNamedTask createUpdateTemplatetask(final CachingPersister persister) {
        return new SimpleNamedTask<MultiMethodReportTemplate>("update", "template") {
            @Override
            protected void executeInternal(MultiMethodReportTemplate template) throws Exception {
                if (!persister.canPersist()) {
                    throw new ServiceUnavailableException("Server does not support Template update/management. ");
                }
                DebugUtilities.printTrace("Updating report template on server : [" + template.getName() + "]");
                persister.updateItem(template);
            }
        };
    }

}
