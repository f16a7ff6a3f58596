/*
 * An action handler that makes the shared task-manager window visible on any action event,
 * whatever the event holds. It keeps a reference to the factory that created it, but handle does
 * not read it.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.event.ActionEvent;

class TaskManagerActionHandler
    implements ActionHandler
{

    TaskManagerActionHandler(TaskManagerHandlerFactory taskmanagerhandlerfactory)
    {
        owner = taskmanagerhandlerfactory;
    }

    @Override
    public void handle(ActionEvent actionevent)
    {
        ViewerTaskManager.getWindow().setVisible(true);
    }

    final TaskManagerHandlerFactory owner;
}
