/*
 * Table column whose cell value is the name of the task's type.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.TaskHandle;

final class TypeColumn extends TaskColumn {
  TypeColumn(Class type, String name, int width) {
    super(type, name, width);
  }

  @Override
  public Object extractValue(TaskHandle handle) {
    return handle.getType().getName();
  }
}
