/*
 * Completes a background template delete: failures are reported through the panel, and
 * handleFinally selects the row index that deleteTemplate computed before the delete started.
 */
package MelvaVo;

class DeleteTemplateCallback extends AttributesCallback
{
    final int row;

    final RoamingTemplatePanel panel;

    DeleteTemplateCallback(final RoamingTemplatePanel panel_, final int row_)
    {
        super(panel_);
        panel = panel_;
        row = row_;
    }

    @Override
    public void handleException(final Exception e)
    {
        panel.showError("Cannot delete template: " + ProfileErrorMessages.describeTemplateError(e), e);
    }

    @Override
    public void handleFinally()
    {
        panel.templateTable.selectRow(row);
    }
}
