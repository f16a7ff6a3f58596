/*
 * Template panel that uses the plain parts: a five-button ButtonPanel, a TemplateTableModel for
 * the category and a TemplateTable over that model. Unlike MonitorTemplatePanel, it adds no
 * default button and no monitor column.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

import javax.swing.JButton;

public class DefaultTemplatePanel extends RoamingTemplatePanel {

	public DefaultTemplatePanel(TemplateStore owner, Category category,
			CategoryRefreshTaskRunner categoryRefreshTaskRunner,
			BooleanCallback callback) {
		super(owner, category, categoryRefreshTaskRunner, callback);
	}

	@Override
	protected ButtonPanel createButtonBar(final JButton refreshButton,
			final JButton setDefaultButton, 
			final JButton createButton,
			final JButton deleteButton,
			final JButton delButton) {

		// The five buttons are passed through in the order they arrive.
		return new ButtonPanel(refreshButton, setDefaultButton, createButton,
				deleteButton, delButton);
	}

	@Override
	protected TemplateTableModel createTableModel(Category category) {
		return new TemplateTableModel(category);
	}

	@Override
	protected TemplateTable createTable(
			final Category category) {
		// The table wraps the model returned by getTableModel, not the category argument.
		return new TemplateTable(getTableModel());
	}

}
