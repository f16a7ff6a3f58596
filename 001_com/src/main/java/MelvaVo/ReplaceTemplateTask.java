/*
 * Runnable that swaps the session's active roaming template and then refreshes the session view;
 * SessionPreferenceProvider.replaceTemplate runs it through PreferenceUtils.runOnEventThread.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceUtils;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.prefs.BackingStoreException;

class ReplaceTemplateTask implements Runnable
{
    final RoamingTemplate template;
    final SessionPreferenceProvider provider;

    ReplaceTemplateTask(SessionPreferenceProvider provider, RoamingTemplate template)
    {
        this.provider = provider;
        this.template = template;
    }

    @Override
    public void run()
    {
        try
        {
            this.provider.session.getPreferences().replaceTemplate(template);
        }
        catch (BackingStoreException bse)
        {
            DebugUtilities.printException("Could not replace the template because a BackingStoreException occurred.", 
                                          bse);
        }
        // Runs even when the replacement failed and was only logged, so the view is refreshed
        // after a BackingStoreException as well.
        PreferenceUtils.refreshSessionView(provider.session);
    }
}
