/*
 * Implements ProfileAccessor on top of the session's roaming preferences: each direct remote call
 * here obtains a roaming profile service from the preferences' backing store and calls it. Service
 * failures are funnelled through rethrowServiceException into the declared communication,
 * authorization and protocol exceptions, while profile-specific exceptions pass through with their
 * own type. Activating a profile or resetting the active one changes local preferences and then
 * schedules a session view refresh through the stored ViewerSession. Profile listings merge the
 * stored profiles with one identifier per template, added only when not already listed.
 */
package Viewer.Session;

import MelvaVo.ProfileAccessor;
import MelvaVo.RemoteProfileMediator;

import Viewer.Preferences.PreferenceKeys;
import Viewer.Preferences.PreferenceUtils;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileDeletedException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.util.List;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import javax.swing.SwingUtilities;

/**
 * A ProfileAccessor implementation that uses remote storage to store user
 * profiles.
 */
public class RoamingProfileManager implements ProfileAccessor
{
    /**
     * Taken once from the session at construction; it supplies the user name, the backing store
     * behind every remote call and the local profile state.
     */
    private final RoamingPreferenceManager preferences;
    /**
     * We currently need the context to call
     * {@link PreferenceUtils#refreshSessionView(ViewerSession)}
     */
    final ViewerSession context;

    /**
     * Constructor.
     *
     * @param context the context for the current session.
     */
    public RoamingProfileManager(ViewerSession context)
    {
        this.preferences = context.getPreferences();
        this.context = context;
    }

    /**
     * @see ProfileAccessor#deleteProfile(ProfileIdentifier)
     */
    @Override
    public void deleteProfile(ProfileIdentifier id)
        throws CommunicationException, AuthorizationException,
        UnsupportedProtocolException, ProfileNotFoundException,
        ProfileModificationException
    {
        try
        {
            Log.trace("Deleting profile <" + id.getProfileName() + ">");
            // Removes the profile from remote storage only; no local preferences or session view
            // are touched here.
            preferences.getBackingStore().createRoamingProfileService().deleteProfile(
                id);
        }
        catch (ProfileNotFoundException e)
        {
            // Profile-specific failures keep their own type; the ServiceException clause below
            // maps any other service failure to the declared service exceptions.
            throw e;
        }
        catch (ProfileModificationException e)
        {
            throw e;
        }
        catch (ServiceException e)
        {
            rethrowServiceException(e);
        }
    }

    /**
     * Always throws: a CommunicationException, AuthorizationException or
     * UnsupportedProtocolException is rethrown as itself, and any other ServiceException, e.g. an
     * unrecognised subclass, reaches the caller as a new CommunicationException built from it.
     */
    private void rethrowServiceException(ServiceException e)
        throws CommunicationException, AuthorizationException,
        UnsupportedProtocolException
    {
        if (e instanceof CommunicationException)
        {
            throw (CommunicationException)e;
        }
        else if (e instanceof AuthorizationException)
        {
            throw (AuthorizationException)e;
        }
        else if (e instanceof UnsupportedProtocolException)
        {
            throw (UnsupportedProtocolException)e;
        }
        /*
         * Anything else is treated as a CommunicationException.
         */
        throw new CommunicationException(e);
    }

    /**
     * @see ProfileAccessor#duplicateProfile(ProfileIdentifier,
     *   RoamingTemplateIdentifier, String)
     */
    @Override
    public ProfileIdentifier duplicateProfile(ProfileIdentifier oldProfileID,
        RoamingTemplateIdentifier newTemplateName, String newProfileName)
        throws CommunicationException, AuthorizationException,
        UnsupportedProtocolException, ProfileNotFoundException,
        ProfileConflictException, ProfileDeletedException,
        ProfileModificationException
    {
        try
        {
            Log.trace("Duplicating profile <" + oldProfileID.getProfileName()
                + ">");

            // One service instance serves both the lookup of the source and the store of the copy.
            RoamingProfileServices2 services =
                preferences.getBackingStore().createRoamingProfileService();

            UserProfile sourceProfile = null;
            try
            {
                sourceProfile = services.getProfile(
                    oldProfileID).getUserProfile();
            }
            catch (ProfileNotFoundException e)
            {
                // With no stored profile, a new one keyed by the old identifier and backed by the
                // requested template acts as the source, so an identifier that getAllProfiles
                // added from a template, with nothing stored yet, can still be duplicated.
                sourceProfile =
                    new UserProfile(oldProfileID, newTemplateName.getTemplateName());
            }

            // Create a new profile with the same preferences
            ProfileIdentifier newProfileID =
                sourceProfile.getProfileIdentifier().changeName(newProfileName);
            // The new identifier comes from the source identifier via changeName, and the copy
            // takes the source's preference map and backing template name; e.g. duplicating "Work"
            // as "Work 2" stores "Work 2" with Work's preferences.
            UserProfile copyProfile =
                new UserProfile(newProfileID, sourceProfile.getPreferenceMap(),
                    sourceProfile.getBackingTemplateName());
            // Stamps the copy with the current wall-clock time in milliseconds before it is
            // written.
            RemoteProfileMediator.setTimestamps(copyProfile, System.currentTimeMillis());

            // Writes only the copy to remote storage; the source profile is not modified.
            services.setProfile(copyProfile);
            return newProfileID;
        }
        catch (ProfileConflictException e)
        {
            throw e;
        }
        catch (ProfileDeletedException e)
        {
            throw e;
        }
        catch (ProfileModificationException e)
        {
            throw e;
        }
        catch (ServiceException e)
        {
            rethrowServiceException(e);
        }

        // Java requires a return here because it cannot tell that rethrowServiceException always
        // throws.
        return null; // not reached
    }

    /**
     * @see ProfileAccessor#getAllProfiles()
     */
    @Override
    public ProfileIdentifierCollection getAllProfiles()
        throws CommunicationException, AuthorizationException,
        UnsupportedProtocolException
    {
        try
        {
            // Stored profile identifiers for the current user in this application's context.
            ProfileIdentifierCollection idents =
                preferences.getBackingStore().createRoamingProfileService().getProfileIdentifiers(
                    preferences.getUserName(), PreferenceKeys.applicationContext);
            // Template-derived entries are added in place to the same collection before it is
            // returned.
            addMissingTemplateProfiles(idents);
            return idents;
        }
        catch (ServiceException e)
        {
            rethrowServiceException(e);
            return new ProfileIdentifierCollection(); // not reached
        }
    }

    /**
     * For every default category, adds one profile identifier per template in that category, named
     * after the template and owned by the current user, unless the collection already contains it,
     * mapping it to the template identifier; a service failure propagates to getAllProfiles, which
     * converts it.
     */
    private void addMissingTemplateProfiles(ProfileIdentifierCollection idents)
        throws ServiceException
    {
        for (Category category :
            (List<Category>) PreferenceUtils.getDefaultCategories())
        {
            // createRoamingProfileService is called again for each category, and each category
            // costs one remote call for its template attributes.
            RoamingTemplateAttributes attrs =
                preferences.getBackingStore().createRoamingProfileService().getAllTemplateAttributes(
                    PreferenceKeys.applicationContext, category);

            for (RoamingTemplateIdentifier identifier :
                attrs.getTemplateIdentifiers())
            {
                // Category and application context come from the template identifier itself.
                ProfileIdentifier ident =
                    new ProfileIdentifier(identifier.getTemplateName(),
                        preferences.getUserName(), identifier.getCategory(),
                        identifier.getApplicationContext());

                // An identifier already listed, such as a stored profile with the same name, user,
                // category and context, keeps its existing entry.
                if (!idents.containsProfileIdentifier(ident))
                {
                    idents.put(ident, identifier);
                }
            }
        }
    }

    /**
     * @see ProfileAccessor#activateProfile(ProfileIdentifier)
     */
    @Override
    public void activateProfile(ProfileIdentifier ident)
        throws CommunicationException, AuthorizationException,
        UnsupportedProtocolException, ProfileDeletedException
    {
        try
        {
            // Switches the local preferences to the profile; this may throw the remote and backing
            // store exceptions handled below.
            preferences.makeProfileActive2(ident);

            // Refresh the session view with the newly active profile
            PreferenceUtils.runOnEventThread(new DeleteRefreshTask(this));
        }
        catch (ProfileDeletedException e)
        {
            throw e;
        }
        catch (ServiceException e)
        {
            rethrowServiceException(e);
        }
        catch (BackingStoreException e)
        {
            // Backing store failures are only logged, so activateProfile returns normally even
            // though the preferences may be partly changed.
            Log.exception(
                "Error while accessing the backing store. Cannot recover from this error! Viewer preferences may now be in an unknown state!",
                e);
        }
    }

    /**
     * @see ProfileAccessor#getActiveProfile(Category)
     */
    @Override
    public ProfileIdentifier getActiveProfile(Category category)
    {
        // Built without any remote call: the profile name comes from PreferenceUtils for this user
        // and category.
        String userName = preferences.getUserName();
        String profileName = PreferenceUtils.getProfileForCategory(userName, category);
        return new ProfileIdentifier(profileName, userName, category,
            PreferenceKeys.applicationContext);
    }

    /**
     * @see ProfileAccessor#checkProfile(ProfileIdentifier)
     */
    @Override
    public void checkProfile(ProfileIdentifier id)
        throws CommunicationException, AuthorizationException,
        UnsupportedProtocolException, ProfileConflictException,
        ProfileDeletedException, ProfileModificationException,
        BackingStoreException
    {
        // Resetting the active profile only clears the category's local preferences and refreshes
        // the view; any other profile is reset in remote storage instead.
        if (getActiveProfile(id.getCategory()).equals(id))
        {
            Log.trace("Resetting current profile settings to original template values");
            preferences.clearCategory(id.getCategory());
            // invokeLater runs the refresh later on the Swing event thread, so the cleared values
            // get shown.
            SwingUtilities.invokeLater(new ResetRefreshTask(this));
        }
        else
        {
            resetUserProfile(id);
        }
    }

    /**
     * Fetches the stored profile with its template, passes the user profile through
     * RemoteProfileMediator.pruneProfile and stores the result; a profile with nothing stored is
     * left alone.
     */
    private void resetUserProfile(ProfileIdentifier id)
        throws ProfileConflictException, ProfileDeletedException,
        ProfileModificationException, CommunicationException,
        AuthorizationException, UnsupportedProtocolException
    {
        try
        {
            RoamingProfileServices2 services =
                preferences.getBackingStore().createRoamingProfileService();

            ProfileTemplatePair profile = services.getProfile(id);

            Log.trace("Resetting user profile <" + id.getProfileName()
                + "> to <"
                + profile.getAssociatedTemplate().getRoamingTemplateIdentifier().getTemplateName()
                + "> template values");

            UserProfile userProfile = profile.getUserProfile();
            RemoteProfileMediator.pruneProfile(userProfile);
            services.setProfile(userProfile);
        }
        catch (ProfileNotFoundException e)
        {
            // No stored profile, nothing to reset
        }
        catch (ProfileConflictException e)
        {
            throw e;
        }
        catch (ProfileDeletedException e)
        {
            throw e;
        }
        catch (ProfileModificationException e)
        {
            throw e;
        }
        catch (ServiceException e)
        {
            rethrowServiceException(e);
        }
    }
}
