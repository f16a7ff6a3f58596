/*
 * Close-workflow command built by getClosingMetadata: save runs the dialog's ok, which validates
 * and saves, while discard and cancel do nothing.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.workflow.CloseCommand;

class PreferencesSaveCommand implements CloseCommand
{
    final PreferencesDialog owner;

    PreferencesSaveCommand(PreferencesDialog preferencesDialog) {
        owner = preferencesDialog;
    }

    @Override
    public void discard()
    {
    }

    @Override
    public void save()
    {
        owner.ok();
    }

    @Override
    public void cancel()
    {
    }
}
