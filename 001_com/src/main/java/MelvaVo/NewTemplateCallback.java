/*
 * Starts creating a template once the load task reports ready: the loaded attributes are passed on
 * with the application context, the panel's category, its attribute map and its save callback.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceKeys;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

class NewTemplateCallback extends TemplateLoadCallback
{
    final RoamingTemplatePanel panel;

    NewTemplateCallback(final RoamingTemplatePanel panel_)
    {
        super(panel_);
        panel = panel_;
    }

    @Override
    public void onTemplateReady(final RoamingTemplate template, final RoamingTemplateAttributes attributes)
    {
        // Notifies the panel's listener with true before the store takes over.
        panel.listener.accept(true);
        panel.owner.createTemplate(Viewer.Preferences.PreferenceKeys.applicationContext, panel.category, attributes,
                panel.templateAttributesMap, panel.createSaveCallback());
    }
}
