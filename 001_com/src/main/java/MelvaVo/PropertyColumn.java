/*
 * Task-table column showing the task data model's AE title property, or a hyphen when the property
 * is unset.
 */
package MelvaVo;

import com.syrobex.viewer.taskmanagement.TaskHandle;

final class PropertyColumn extends TaskColumn {

	PropertyColumn(Class clazz, String name, int index) {
		super(clazz, name, index);
	}

	@Override
	public Object extractValue(TaskHandle handle) {
		Object result = handle.getDataModel().getProperty(
				ViewerContext.AE_TITLE_PROPERTY.getModelProperty());

		if (result == null) {
			result = "-";
		}

		return result;
	}
}
