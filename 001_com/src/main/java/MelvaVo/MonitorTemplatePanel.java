/*
 * Template panel for monitor-count defaults. It adds a "Set as Default" button backed by a
 * SetFallbackTemplateListener, and its setFallbackTemplate runs SetDefaultTemplateTask in the
 * background with SetDefaultTemplateCallback reporting the outcome. It swaps in MonitorCountModel
 * and ColumnConfiguredTable so the table shows which template matches the monitors. Setting a
 * default requires the owner to be a SessionTemplateStore.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import javax.swing.JButton;

public class MonitorTemplatePanel extends RoamingTemplatePanel {

	public MonitorTemplatePanel(TemplateStore owner, Category category,
			CategoryRefreshTaskRunner categoryRefreshTaskRunner,
			BooleanCallback callback) {
		super(owner, category, categoryRefreshTaskRunner, callback);
	}

	void setFallbackTemplate(RoamingTemplateIdentifier identifier) {

		// The callback refreshes attributes on a result, shows an error on failure, and selects
		// this identifier in the table when the task ends.
		runInBackground("Setting default template for number of monitors...",
				new SetDefaultTemplateTask(this, identifier),
				new SetDefaultTemplateCallback(this, identifier));
	}

	final Viewer.Session.SessionTemplateStore getDefaultTemplateStore() {
		final TemplateStore defaultTemplateOwner = getOwner();
		// Throws IllegalStateException unless the owner is a SessionTemplateStore, so this panel
		// only works with such an owner.
		Preconditions
				.checkState(defaultTemplateOwner instanceof Viewer.Session.SessionTemplateStore);
		return (Viewer.Session.SessionTemplateStore) defaultTemplateOwner;
	}

	@Override
	protected ButtonPanel createButtonBar(final JButton refreshButton,
			final JButton setDefaultButton, final JButton createButton,
			final JButton deleteButton, final JButton delButton) {

		// The extra button is created here and handed to DefaultButtonPanel, which sets whether it
		// is enabled for each selected row.
		final JButton defaultButton = new JButton("Set as Default");

		defaultButton.addActionListener(new SetFallbackTemplateListener(this));

		return new DefaultButtonPanel(refreshButton, setDefaultButton,
				createButton, deleteButton, delButton, defaultButton);
	}

	@Override
	protected TemplateTableModel createTableModel(Category category) {
		return new MonitorCountModel(category);
	}

	@Override
	protected TemplateTable createTable(
			final Category category) {
		return new ColumnConfiguredTable(getTableModel());
	}

}
