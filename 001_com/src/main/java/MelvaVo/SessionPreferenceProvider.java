package MelvaVo;

import Viewer.Preferences.PreferenceUtils;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.nodemanager.TemplatePreferenceNode;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.prefs.BackingStoreException;

/**
 * Preference provider bound to one session and rooted at one node path.
 */
final class SessionPreferenceProvider implements DefaultPreferenceItemRepository.UserPreferenceProvider
{
    final ViewerSession session;
    final String rootPath;

    SessionPreferenceProvider(final ViewerSession session, final String nodePath)
    {
        this.session = session;
        this.rootPath = nodePath;
    }

    /**
     * Retrieves the root PreferenceNodeInterface of the current user profile.
     */
    @Override
    public PreferenceNodeInterface getPreferenceNodeInterfaceRoot()
    {
        // Looks up the root each call, so it follows preference manager changes.
        return session.getPreferences().getPreferenceNode().preferenceNodeInterface(rootPath);
    }

    @Override
    public PreferenceNodeInterface getTemplateRoot(final RoamingTemplate template)
    {
        // Template nodes are rooted at the same path as the user profile for side-by-side
        // comparison.
        return TemplatePreferenceNode.createPreferenceNodeInterface(template).preferenceNodeInterface(rootPath);
    }

    @Override
    public RoamingProfileBackingStore getRoamingProfileBackingStore()
    {
        return session.getPreferences().getBackingStore();
    }

    @Override
    public RoamingTemplateIdentifier getRoamingTemplateIdentifier(final Category category)
    {
        return session.getPreferences().getActiveTemplateIdentifier(category);
    }

    /**
     * Determines if the value for the specified key is local, that is, only exists on the local instance.
     * @param keyPath The full path to the preference value.
     * @return True if the value is local.
     */
    @Override
    public boolean isKeyValueLocal(final KeyPath keyPath)
    {
        // Modify the keypath with the current root path
        final KeyPath nodePath = new KeyPath(rootPath + keyPath.getNodePath(), keyPath.getKey());
        // Check if the value is local
        return session.getPreferences().hasKey(nodePath);
    }

    @Override
    public void replaceTemplate(final RoamingTemplate newTemplate) throws BackingStoreException
    {
        // Template replacement touches the session view, so it is pushed to the event thread.
        PreferenceUtils.runOnEventThread(new ReplaceTemplateTask(this, newTemplate));
    }

    @Override
    public void runAtomicCommit(final Runnable test)
    {
        // Delegates to the preference manager's atomic commit with the given task.
        session.getPreferences().runAtomicCommit(test);
    }
}
