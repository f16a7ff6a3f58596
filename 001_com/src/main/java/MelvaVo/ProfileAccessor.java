package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

/**
 * Provides access to stored profile information.
 * <p>
 * Isolates the rest of the application from the need to know about the underlying
 * communications implementation.
 * </p>
 */
public interface ProfileAccessor {

   /**
    * Returns all stored profiles together with their backing templates.
    */
   public com.syrobex.datamodels.userprofile.ProfileIdentifierCollection getAllProfiles()
      throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException;


   /**
    * Deletes the given profile.
    *
    * @param ip - The identifier of the profile to delete
    * @exception com.syrobex.roamingprofiles.ProfileNotFoundException Thrown if the given profile identifier is not
    *            in the repository.
    */
   public void deleteProfile(final com.syrobex.datamodels.userprofile.ProfileIdentifier ip)
      throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException,
         com.syrobex.roamingprofiles.ProfileNotFoundException,
         com.syrobex.roamingprofiles.ProfileModificationException;


   /**
    * Makes a duplicate of an existing profile under a new name.
    *
    * @param source The name and category of the source profile
    * @param templateIdentifierOfNewProfile - The template id of the new profile
    * @param destinationName - The name of the duplicated profile that will be created from the source
    * @exception com.syrobex.roamingprofiles.ProfileNotFoundException Thrown if the given profile identifier is not in
    *            the repository.
    * @exception com.syrobex.roamingprofiles.ProfileConflictException Thrown if the duplicated profile name is
    *            already in use.
    * @return The profile identifier of the newly duplicated profile
    */
   public com.syrobex.datamodels.userprofile.ProfileIdentifier duplicateProfile(
      final com.syrobex.datamodels.userprofile.ProfileIdentifier source,
      final RoamingTemplateIdentifier templateIdentifierOfNewProfile, final String destinationName)
      throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException,
         com.syrobex.roamingprofiles.ProfileNotFoundException,
         com.syrobex.roamingprofiles.ProfileConflictException,
         com.syrobex.roamingprofiles.ProfileDeletedException,
         com.syrobex.roamingprofiles.ProfileModificationException;


   /**
    * Activates the given profile as the default for its category.
    */
   public void activateProfile(final com.syrobex.datamodels.userprofile.ProfileIdentifier id) throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException,
         com.syrobex.roamingprofiles.ProfileDeletedException,
         com.syrobex.roamingprofiles.ProfileNotFoundException;


   /**
    * Gets the active profile for a given category.
    */
   public com.syrobex.datamodels.userprofile.ProfileIdentifier getActiveProfile(
      final com.syrobex.datamodels.userprofile.Category category);


   /**
    * Checks the given profile against the profile store.
    */
   public void checkProfile(final com.syrobex.datamodels.userprofile.ProfileIdentifier profile)
      throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException,
         com.syrobex.roamingprofiles.ProfileConflictException,
         com.syrobex.roamingprofiles.ProfileDeletedException,
         com.syrobex.roamingprofiles.ProfileModificationException,
         java.util.prefs.BackingStoreException;

   }
