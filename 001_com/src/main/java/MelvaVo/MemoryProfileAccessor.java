package MelvaVo;

import Viewer.Preferences.PreferenceKeys;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An InMemory ProfileAccessor
 * <p>
 * Supports artificially setting a variable server delay and communication error.
 * </p>
 */
public class MemoryProfileAccessor implements ProfileAccessor {


   // === Static Data =========================================================

   /** Default simulated communication delay */
   private static final long DEFAULT_DELAY = 0L;


   // === Data Members ========================================================

   /** All the profiles currently "stored in the database". */
   private final Map profilesByCategory = new java.util.HashMap();

   /**
    * The active profile of each category. Initially the first profile found for that category.
    */
   private final Map defaultProfiles = new java.util.HashMap();

   /**
    * Zero means no delay; any other value makes every checked call sleep that long on the calling
    * thread.
    */
   private long delayMillis = DEFAULT_DELAY;
   /**
    * When true, every checked call throws CommunicationException before touching the maps.
    */
   private boolean communicationBroken = false;


   // === ProfileAccessor Creation ============================================

   /** Creates an accessor without any profiles */
   public MemoryProfileAccessor() {
      // An empty collection leaves both maps empty, so getActiveProfile returns null for every
      // category.
      this(new com.syrobex.datamodels.userprofile.ProfileIdentifierCollection());
   }


   /** For the given profiles and (backing) templates */
   public MemoryProfileAccessor(final com.syrobex.datamodels.userprofile.ProfileIdentifierCollection profiles) {
      final Iterator it = profiles.getProfileIdentifiers().iterator();
      while (it.hasNext()) {
         final com.syrobex.datamodels.userprofile.ProfileIdentifier p =
            (com.syrobex.datamodels.userprofile.ProfileIdentifier)it.next();
         // Each profile goes into the map for its own category; the value is its backing template,
         // which may be null.
         this.profilesFor(p.getCategory()).put(p, profiles.getBackingTemplateIdentifier(p));
      }

      // This pass runs only after all profiles are filed, so every category map holds at least one
      // entry and get(0) cannot fail.
      final Iterator pit = this.profilesByCategory.values().iterator();
      while(pit.hasNext()) {
         final Map profilesPerCategory = (Map)pit.next();
         // HashMap key order is unspecified, so which profile becomes the initial active one is
         // not predictable across categories or runs.
         final List l = new ArrayList(profilesPerCategory.keySet());
         final com.syrobex.datamodels.userprofile.ProfileIdentifier defaultProfile =
            (com.syrobex.datamodels.userprofile.ProfileIdentifier)l.get(0);
         this.defaultProfiles.put(defaultProfile.getCategory(), defaultProfile);
      }
   }


   /** Fetch or create a map of profiles keyed by category. */
   private Map profilesFor(final com.syrobex.datamodels.userprofile.Category cat) {
      // Creates and stores an empty map on a miss, so even lookups of an unknown category leave an
      // entry behind.
      java.util.Map ret = (Map)this.profilesByCategory.get(cat);
      if (ret == null) {
         ret = new java.util.HashMap();
         this.profilesByCategory.put(cat, ret);
      }
      return ret;
   }


   // === Communication Delay Management (for testing) ========================

   /** Sets the simulated slow network communication delay. */
   public void setDelayMillis(final long delay) {
      // Zero turns the delay off; the value is passed to Thread.sleep, which rejects negatives
      // with IllegalArgumentException.
      this.delayMillis = delay;
   }


   /** Sets a simulated broken communication state */
   public void setCommunicationBroken(final boolean broken) {
      this.communicationBroken = broken;
   }


   /** Artificially enforce the simulated network delay on the current thread */
   private void checkCommunication()
      throws com.syrobex.lib.serialization.exception.CommunicationException
   {
      // Test for error condition
      if (this.communicationBroken) {
         // The broken state is checked before the delay, so a broken accessor fails at once
         // without sleeping.
         throw new com.syrobex.lib.serialization.exception.CommunicationException(
            "ProfileAccessor Communication broken with backing store.");
      }

      // check for delay condition
      if (this.delayMillis != 0) {
         // An interrupt cuts the sleep short and the call continues as if the delay had passed;
         // the interrupt flag is not restored.
         try {
            System.out.println("Faking communication delay for " + this.delayMillis + "ms...");
            Thread.sleep(this.delayMillis);
         }
         catch (InterruptedException e) {
            // do nothing
         }
      }
   }


   // === ProfileAccessor Implementation =====================================

   /**
    * Removes the given profile from its category.
    *
    * @see ProfileAccessor#deleteProfile(com.syrobex.datamodels.userprofile.ProfileIdentifier)
    */
   @Override
   public void deleteProfile(final com.syrobex.datamodels.userprofile.ProfileIdentifier ip)
      throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException,
         com.syrobex.roamingprofiles.ProfileNotFoundException
   {
      // Check and Simulate delay/communication error.
      checkCommunication();

      // stage 1
      final Map profilesPerCategory = profilesFor(ip.getCategory());
      // Removing does not touch defaultProfiles, so a deleted profile can still be returned as the
      // active one.
      if (!profilesPerCategory.containsKey(ip))
         throw new com.syrobex.roamingprofiles.ProfileNotFoundException("Profile missing in action.");

      // stage 2
      profilesPerCategory.remove(ip);
   }


   /**
    * @see ProfileAccessor#duplicateProfile(com.syrobex.datamodels.userprofile.ProfileIdentifier,
    *      RoamingTemplateIdentifier, java.lang.String)
    */
   @Override
   public com.syrobex.datamodels.userprofile.ProfileIdentifier duplicateProfile(
      com.syrobex.datamodels.userprofile.ProfileIdentifier source,
      RoamingTemplateIdentifier templateIdentifierOfNewProfile, final String newName)
      throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException,
         com.syrobex.roamingprofiles.ProfileNotFoundException,
         com.syrobex.roamingprofiles.ProfileConflictException,
         com.syrobex.roamingprofiles.ProfileDeletedException,
         com.syrobex.roamingprofiles.ProfileModificationException
   {
      // Check and Simulate delay/communication error.
      checkCommunication();

      // The new identifier is built before the source is checked; it keeps the source category, so
      // both lookups below use one map.
      com.syrobex.datamodels.userprofile.ProfileIdentifier destination = source.changeName(newName);

      // stage 1
      if (!profilesFor(source.getCategory()).containsKey(source))
         throw new com.syrobex.roamingprofiles.ProfileNotFoundException("Profile to duplicate not found!");

      // stage 2
      if (profilesFor(source.getCategory()).containsKey(destination))
         throw new com.syrobex.roamingprofiles.ProfileConflictException("Profile already exist");

      // stage 3
      profilesFor(source.getCategory()).put(destination, templateIdentifierOfNewProfile);
      // The new profile is stored with the given template, not the source's, and may be null.
      return destination;
   }


   /**
    * @see ProfileAccessor#getAllProfiles()
    */
   @Override
   public com.syrobex.datamodels.userprofile.ProfileIdentifierCollection getAllProfiles()
      throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException
   {
      // Check and Simulate delay/communication error.
      checkCommunication();

	  // Builds a fresh collection on each call, so changes to it do not alter the stored maps.
	  final com.syrobex.datamodels.userprofile.ProfileIdentifierCollection ret =
         new com.syrobex.datamodels.userprofile.ProfileIdentifierCollection();
	  for (final Iterator it = this.profilesByCategory.values().iterator(); it.hasNext(); ) {
		  final Map profilesPerCategory = (Map)it.next();
		  for (final Iterator it2 = profilesPerCategory.keySet().iterator(); it2.hasNext(); ) {
			  final com.syrobex.datamodels.userprofile.ProfileIdentifier ip =
                 (com.syrobex.datamodels.userprofile.ProfileIdentifier)it2.next();
			  // Null templates are copied through as null.
			  ret.put(ip, (com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier)profilesPerCategory.get(ip));
		  }
	  }
	  return ret;
   }


   /**
    * Unlike the other operations this one skips the delay and error simulation, so it answers even
    * while communication is broken.
    */
   @Override
   public com.syrobex.datamodels.userprofile.ProfileIdentifier getActiveProfile(final
      com.syrobex.datamodels.userprofile.Category category)
   {
      return (com.syrobex.datamodels.userprofile.ProfileIdentifier)this.defaultProfiles.get(category);
   }


   /**
    * @see ProfileAccessor#activateProfile(
    *      com.syrobex.datamodels.userprofile.ProfileIdentifier)
    */
   @Override
   public void activateProfile(final com.syrobex.datamodels.userprofile.ProfileIdentifier id)
      throws
         com.syrobex.lib.serialization.exception.CommunicationException,
         com.syrobex.lib.serialization.exception.AuthorizationException,
         com.syrobex.lib.serialization.exception.UnsupportedProtocolException,
         com.syrobex.roamingprofiles.ProfileDeletedException,
         com.syrobex.roamingprofiles.ProfileNotFoundException
   {
      // Check and Simulate delay/communication error.
      checkCommunication();

      // stage 1
      if (!profilesFor(id.getCategory()).containsKey(id))
         throw new com.syrobex.roamingprofiles.ProfileNotFoundException("Profile to activate not found!");

      // Replaces any earlier active profile of the same category; one active profile per category.
      this.defaultProfiles.put(id.getCategory(), id);
   }


   /**
    * Only simulates the communication delay or error; the profile itself is not checked.
    *
    * @see ProfileAccessor#checkProfile(com.syrobex.datamodels.userprofile.ProfileIdentifier)
    */
   @Override
   public void checkProfile(com.syrobex.datamodels.userprofile.ProfileIdentifier profile)
      throws
         com.syrobex.lib.serialization.exception.CommunicationException
   {
      // Simulate delay/communication error.
      checkCommunication();
   }


   // === Static Initialization Utilities ====================================

   /**
    * Creates a ProfileAccessor holding the given profiles.
    */
   public static ProfileAccessor create(final
      com.syrobex.datamodels.userprofile.ProfileIdentifierCollection profiles)
   {
      // Returns the interface type; use the constructor or createDefault to reach the delay and
      // error setters.
      return new MemoryProfileAccessor(profiles);
   }


   /**
    * Returns a MemoryProfileAccessor initalized with all the default profiles and templates.
    * Includes some MelvaVo specific profile data.
    */
   public static MemoryProfileAccessor createDefault() {
      return new MemoryProfileAccessor(createDefaultCollection());
   }

   /**
    * Creates a profile identifier with the given name as a general profile.
    * @see #createProfile(String, Category)
    */
   public static com.syrobex.datamodels.userprofile.ProfileIdentifier createGeneralProfile(final String name) {
      return createProfile(name, Viewer.Preferences.PreferenceKeys.generalCategory);
   }


   /**
    * Creates a profile identifier with the given name as a layout profile.
    * @see #createProfile(String, Category)
    */
   public static com.syrobex.datamodels.userprofile.ProfileIdentifier createLayoutProfile(final String name) {
      return createProfile(name, Viewer.Preferences.PreferenceKeys.layoutCategory);
   }


   /**
    * Creates a profile identifier with the given name and category with the user "testusername" and application context
    * from PreferenceKeys
    * @see Viewer.Preferences.PreferenceKeys#applicationContext
    */
   static com.syrobex.datamodels.userprofile.ProfileIdentifier createProfile(final String name,
      final com.syrobex.datamodels.userprofile.Category category)
   {
      // Every profile made here belongs to the same fixed user, so identifiers differ only by name
      // and category.
      return new com.syrobex.datamodels.userprofile.ProfileIdentifier(name, "testusername", category, Viewer.Preferences.PreferenceKeys.applicationContext);
   }


   /**
    * Creates a profile template identifier with the given name as a general profile template.
    * @see #createTemplate(String, Category)
    */
   public static RoamingTemplateIdentifier createGeneralTemplate(final String name) {
      return createTemplate(name, Viewer.Preferences.PreferenceKeys.generalCategory);
   }


   /**
    * Creates a profile template identifier with the given name as a layout profile template.
    * @see #createTemplate(String, Category)
    */
   public static RoamingTemplateIdentifier createLayoutTemplate(final String name) {
      return createTemplate(name, Viewer.Preferences.PreferenceKeys.layoutCategory);
   }


   /**
    * Creates a profile template identifier with the given name and category and the application context from the
    * PreferenceKeys
    * @see Viewer.Preferences.PreferenceKeys#applicationContext
    */
   public static RoamingTemplateIdentifier createTemplate(final String name, final
      com.syrobex.datamodels.userprofile.Category category)
   {
      return new RoamingTemplateIdentifier(name, category, Viewer.Preferences.PreferenceKeys.applicationContext);
   }


   /**
    * Returns a profile identifier collection with the following:
    * <ul>
    * <li>general profiles:</li>
    * <ul>
    * <li>general profiles based on system templates:</li>
    * <ul>
    * <li>Radiologist,
    * <li>Clinician</li>
    * </ul>
    * <li>general profiles <i>not</i> based on system templates</li>
    * <ul>
    * <li>Home Profile - based on the Clinician profile template</li>
    * <li>ColourProfile- based on the Clinician profile template</li>
    * <li>B&W Profile - based on the Radiologist profile template</li>
    * </ul>
    * <li>null templates</li>
    * <ul>
    * <li>Floating General Profile 1</li>
    * <li>Floating General Profile 2</li>
    * </ul>
    * </ul>
    * </ul>
    * <p>layout profiles:</p>
    * <ul>
    * <li>layout profiles based on system templates:</li>
    * <ul>
    * <li>1Monitor</li>
    * <li>2Monitors</li>
    * </ul>
    * <li>layout profiles <i>not</i> based on system templates</li>
    * <ul>
    * <li>My 1 monitor - based on the template 1Monitor</li>
    * <li>My 2 monitors - based on the template 2Monitors</li>
    * </ul>
    * <li>null templates</li>
    * <ul>
    * <li>Floating Layout Profile 1</li>
    * <li>Floating Layout Profile 2</li>
    * </ul>
    * </ul>
    * </ul>
    * @see #createGeneralProfile(String)
    * @see #createLayoutProfile(String)
    */
   public static com.syrobex.datamodels.userprofile.ProfileIdentifierCollection createDefaultCollection() {

      final com.syrobex.datamodels.userprofile.ProfileIdentifierCollection ret =
         new com.syrobex.datamodels.userprofile.ProfileIdentifierCollection();


      // System general profiles with general templates
      ret.put(createGeneralProfile("Radiologist"), createGeneralTemplate("Radiologist"));
      // System profiles share their template's name, which the list shows as matching and will not
      // let be deleted.
      ret.put(createGeneralProfile("Clinician"), createGeneralTemplate("Clinician"));


      //System layout profiles with layout templates
      ret.put(createLayoutProfile("1Monitor"), createLayoutTemplate("1Monitor"));
      ret.put(createLayoutProfile("2Monitors"), createLayoutTemplate("2Monitors"));


      // Other general profiles
      ret.put(createGeneralProfile("Home Profile"), createGeneralTemplate("Clinician"));
      ret.put(createGeneralProfile("ColourProfile"), createGeneralTemplate("Clinician"));
      // The name differs from its template, so this profile is shown unmatched and may be deleted.
      ret.put(createGeneralProfile("B&W Profile"), createGeneralTemplate("Radiologist"));


      // Other layout profiles
      ret.put(createLayoutProfile("My 1 monitor"), createLayoutTemplate("1Monitor"));
      ret.put(createLayoutProfile("My 2 monitors"), createLayoutTemplate("2Monitors"));

      // Other profiles with a null template
      ret.put(createGeneralProfile("Floating General Profile 1"), null);
      // A null template counts as unmatched, so these profiles are deletable too.
      ret.put(createGeneralProfile("Floating General Profile 2"), null);
      ret.put(createLayoutProfile("Floating Layout Profile 1"), null);
      ret.put(createLayoutProfile("Floating Layout Profile 2"), null);

      return ret;
   }


}
