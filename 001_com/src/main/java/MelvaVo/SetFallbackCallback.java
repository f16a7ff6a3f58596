/*
 * Finishes a background set-fallback call: failures are reported through the panel, and
 * handleFinally reselects the template by its identifier rather than by row index.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class SetFallbackCallback extends AttributesCallback
{
    final RoamingTemplateIdentifier identifier;

    final RoamingTemplatePanel panel;

    SetFallbackCallback(final RoamingTemplatePanel panel_, final RoamingTemplateIdentifier identifier_)
    {
        super(panel_);
        panel = panel_;
        identifier = identifier_;
    }

    @Override
    public void handleException(final Exception e)
    {
        panel.showError("Cannot set fallback template: " + ProfileErrorMessages.describeTemplateError(e), e);
    }

    @Override
    public void handleFinally()
    {
        panel.templateTable.selectTemplate(identifier);
    }
}
