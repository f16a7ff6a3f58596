/*
 * Callable task bound at construction to one panel and one template identifier.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

/**
 * Deletes the template through the owner and returns no result.
 */
class DeleteRoamingTemplateTask extends TaskCallableBase
{
    final RoamingTemplatePanel panel;

    final RoamingTemplateIdentifier identifier;

    DeleteRoamingTemplateTask(final RoamingTemplatePanel panel_, final RoamingTemplateIdentifier identifier_)
    {
        panel = panel_;
        identifier = identifier_;
    }

    @Override
    public Object call() throws Exception
    {
        // Any exception from deleteTemplate leaves call before the null return.
        panel.owner.deleteTemplate(identifier);
        return null;
    }
}
