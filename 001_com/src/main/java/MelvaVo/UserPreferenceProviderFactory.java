/*
 * Factory exposing the package-private SessionPreferenceProvider, which resolves user preferences
 * under the given node path of the session's preferences.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;

public class UserPreferenceProviderFactory
{
    public static DefaultPreferenceItemRepository.UserPreferenceProvider createUserPreferenceProvider(final ViewerSession session,
                                                                            final String nodePath)
    {
        return new SessionPreferenceProvider(session, nodePath);
    }

}
