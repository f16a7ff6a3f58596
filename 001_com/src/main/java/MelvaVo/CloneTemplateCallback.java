/*
 * Receives a template loaded for cloning, derives a suggested copy name from its name and the
 * names already in the panel's table, and passes the template to the owning store's clone flow.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

class CloneTemplateCallback extends TemplateLoadCallback
{
    final RoamingTemplatePanel panel;

    CloneTemplateCallback(final RoamingTemplatePanel panel_)
    {
        super(panel_);
        panel = panel_;
    }

    @Override
    public void onTemplateReady(final RoamingTemplate template, final RoamingTemplateAttributes attributes)
    {
        final String suggestedName = TemplateNames.copyNameForProfile(
                template.getRoamingTemplateIdentifier().getTemplateName(), panel.tableModel.getTemplateNames());
        // Signals the panel's listener with true before the store takes over with the panel's save
        // callback.
        panel.listener.accept(true);
        panel.owner.cloneTemplate(template, attributes, panel.templateAttributesMap, suggestedName, panel
                .createSaveCallback());
    }
}
