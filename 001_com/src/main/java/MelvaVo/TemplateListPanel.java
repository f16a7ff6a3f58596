/*
 * Panel with two stacked category panels, general above layout, that lists templates and reloads
 * them in the background. It owns the raw TemplateStore, a SessionTemplateStore wrapping it, and
 * one CategoryRefreshTaskRunner that reports to the shared progress reporter. LoadTemplatesTask,
 * LoadTemplateAttributesTask and TemplateListCallback reach back into its package-visible fields.
 * reload clears each panel's status and then runs both load tasks through the runner;
 * cancelLoading stops the current one.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceKeys;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.roamingprofiles.melvavo.MelvaVoTemplateConstants;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
class TemplateListPanel extends JPanel
{
	/**
	 * Category panels keyed by their Category; getGeneralPanel and getLayoutPanel read this map
	 * with the PreferenceKeys constants.
	 */
	final Map categoryPanels = new HashMap();
	private final ProgressReporter templateCollection;
	final TemplateStore templateSource;
	final Viewer.Session.SessionTemplateStore templateStore;
	private final CategoryRefreshTaskRunner templateLoader;
    
	public TemplateListPanel(TemplateStore templateStore, ProgressReporter templateCollection)
	{
		this.templateSource = templateStore;
		// General-category reads go to the raw store and layout-category reads go to this wrapper,
		// in the panels and the load tasks alike.
		this.templateStore = new Viewer.Session.SessionTemplateStore(this.templateSource);
		this.templateCollection = templateCollection;
		this.templateLoader = new CategoryRefreshTaskRunner(this.templateSource, this.templateCollection);
		// Enabling and disabling of the category panels' controls follows progress events through
		// this listener.
		this.templateCollection.addListener(new TemplateCollectionListener(this));
        // Two rows in one column with 10-pixel gaps, so the first panel added sits on top.
        this.setLayout(new GridLayout(2, 1, 10, 10));
        this.add(this.createCategoryPanel(Viewer.Preferences.PreferenceKeys.generalCategory, this.templateSource));
		this.add(this.createCategoryPanel(Viewer.Preferences.PreferenceKeys.layoutCategory, this.templateStore));
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	public void cancelLoading()
	{
		this.templateLoader.cancelCurrent();
	}

	public void reload()
	{
		LoadTemplatesTask loadTemplates = new LoadTemplatesTask(this);
		LoadTemplateAttributesTask loadAttributes = new LoadTemplateAttributesTask(this);
		TemplateListCallback callback = new TemplateListCallback(this);
		this.resetPanels();
        this.templateLoader.runTask("", loadTemplates, loadAttributes, callback);
	}
	
	private void resetPanels()
	{
		for(Iterator i = this.categoryPanels.values().iterator(); i.hasNext();)
			((RoamingTemplatePanel) i.next()).clearStatus();
	}
	
	final void setPanelsEnabled(boolean enabled)
	{
		for(Iterator i = this.categoryPanels.values().iterator(); i.hasNext();)
			((RoamingTemplatePanel) i.next()).setControlsEnabled(enabled);
	}
	
	private JPanel createCategoryPanel(Category category, TemplateStore manager)
	{
		final TemplateViewEnabler enabler = new TemplateViewEnabler(this);
		// Only the category equal to MelvaVoTemplateConstants.LAYOUT_CATEGORY gets a
		// MonitorTemplatePanel; any other category gets a DefaultTemplatePanel.
		RoamingTemplatePanel categoryPanel = category.equals(MelvaVoTemplateConstants.LAYOUT_CATEGORY) ? 
				(RoamingTemplatePanel)new MonitorTemplatePanel(manager, category, this.templateLoader, enabler) : 
					(RoamingTemplatePanel)new DefaultTemplatePanel(manager, category, this.templateLoader, enabler);
		this.categoryPanels.put(category, categoryPanel);
		applyTitledBorder(category, categoryPanel);
		return categoryPanel;
	}

	private void applyTitledBorder(Category category, JPanel categoryPanel)
	{
		TitledBorder categoryIdentifier = new TitledBorder(category.getName() + " Templates");
		// The border title uses the panel's own font at 14 points.
		categoryIdentifier.setTitleFont(categoryPanel.getFont().deriveFont(14f));
		categoryPanel.setBorder(categoryIdentifier);
	}
	
	final RoamingTemplatePanel getGeneralPanel()
	{
		return ((RoamingTemplatePanel) this.categoryPanels.get(Viewer.Preferences.PreferenceKeys.generalCategory));
	}

	final RoamingTemplatePanel getLayoutPanel()
	{
		return ((RoamingTemplatePanel) this.categoryPanels.get(Viewer.Preferences.PreferenceKeys.layoutCategory));
	}
}
