/*
 * Resolves which user profile and roaming template apply for a context, category and user, and
 * returns them as a ProfileTemplatePair. resolveProfile and resolveProfileFromServices start from
 * an existing profile identifier, while resolveProfileFromStore starts from a category alone; both
 * use a RoamingProfileServices2 created by the backing store. Template choice falls through a
 * chain: a template whose name equals the profile name, then the caller's RoamingTemplateResolver,
 * then the first template that carries the default attribute. For the global category, a missing
 * template causes a default one to be created on the server and the lookup to be retried. Returned
 * pairs that are not taken unchanged from the server go through pairProfileWithTemplate, so the
 * profile's backing template name matches the paired template.
 */
package Viewer.Preferences;

import Notification.NotificationType;

import Viewer.Session.SessionManager;
import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.ProfileDeletedException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;
import com.syrobex.roamingprofiles.melvavo.MelvaVoTemplateConstants;

import java.util.Collection;
import java.util.Iterator;

public class ProfileTemplateResolver {
    
    /**
     * Profile name used in resolveProfileForCategory when no template could be found at all; the
     * deleted-profile warning there is skipped for this name.
     */
    static final String DEFAULT_TEMPLATE_NAME = "Default";
    /**
     * Attribute key that marks a template as the default. findDefaultTemplateIdentifier only tests
     * that the attribute is present, so any value counts; createDefaultTemplate writes the value
     * true.
     */
    public static final String DEFAULT_ATTRIBUTE_KEY = "default";
    
    /**
     * Resolver that never matches, so passing it leaves template selection to the name match and
     * the default-attribute template.
     */
    public static final RoamingTemplateResolver NO_MATCH_STRATEGY = new NullTemplateMatcher();

    /**
     * A ProfileDeletedException from the profile lookup lands in the catch below. The profile is
     * then resolved by category alone, with the same user and matcher, and the deleted profile's
     * name is dropped. A ProfileNotFoundException is already handled inside
     * resolveProfileFromServices.
     */
    public static ProfileTemplatePair resolveProfile(RoamingProfileBackingStore store, ProfileIdentifier identifier, RoamingTemplateResolver templateMatcher) throws ServiceException {
        RoamingProfileServices2 server = store.createRoamingProfileService();
        try {
            return resolveProfileFromServices(server, identifier, templateMatcher);
        }
        catch (ProfileDeletedException noProblem) {
            //the profile was deleted, so resolve a fresh one for its category
            return resolveProfileForCategory(server, identifier.getApplicationContext(), identifier.getCategory(), identifier.getUserName(), templateMatcher);
        }
    }

    /**
     * Returns the server's pair unchanged when it already has a template. When the profile is not
     * found, a new UserProfile with a null backing template name is paired with a template chosen
     * by findTemplateForProfile. When the profile exists but has no template, the profile is kept
     * and paired with a template chosen by attributes only, skipping the name match.
     * ProfileDeletedException is not caught here and propagates to the caller.
     */
    public static ProfileTemplatePair resolveProfileFromServices(RoamingProfileServices2 services, ProfileIdentifier identifier, RoamingTemplateResolver templateMatcher) throws ServiceException {
        ProfileTemplatePair toReturn;
        try {
            toReturn = services.getProfile(identifier);
        }
        catch (ProfileNotFoundException notFound) {
            RoamingTemplate resolved = findTemplateForProfile(services, templateMatcher, identifier);
            return pairProfileWithTemplate(new UserProfile(identifier, null), resolved);
        }
        
        if (toReturn.getAssociatedTemplate() == null) {
            //the profile has no template, so pick one from the templates of its category
            RoamingTemplateAttributes attrs = services.getAllTemplateAttributes(identifier.getApplicationContext(), identifier.getCategory());
            return pairProfileWithTemplate(toReturn.getUserProfile(), findTemplateByAttributes(services, templateMatcher, attrs));
        }
        return toReturn;
    }

    /**
     * Mutates the given profile so its backing template name is the template's name, or null when
     * no template was found, keeping the profile and the pair consistent.
     */
    private static ProfileTemplatePair pairProfileWithTemplate(UserProfile profile, RoamingTemplate template) {
        profile.setBackingTemplateName(template == null ? null : template.getRoamingTemplateIdentifier().getTemplateName());
        return new ProfileTemplatePair(profile, template);
    }

    /**
     * Same as the category branch of resolveProfile, but the caller supplies the context, category
     * and user name instead of a profile identifier.
     */
    public static ProfileTemplatePair resolveProfileFromStore(RoamingProfileBackingStore store, ApplicationContext context, Category category, String userName, RoamingTemplateResolver templateMatcher) throws ServiceException {
        return resolveProfileForCategory(store.createRoamingProfileService(), context, category, userName, templateMatcher);
    }

    /**
     * Example: for a profile named 'Reading Room' and templates 'reading room' and 'Default X',
     * the case-insensitive name match picks 'reading room' and the matcher is never consulted.
     * Only without a name match do the matcher and the default attribute decide. May return null.
     */
    private static RoamingTemplate findTemplateForProfile(RoamingProfileServices2 server, RoamingTemplateResolver matcher, ProfileIdentifier identifier) throws ServiceException {
        RoamingTemplateAttributes allTemplateAttributes = server.getAllTemplateAttributes(identifier.getApplicationContext(), identifier.getCategory());
        Collection possibleTemplates = allTemplateAttributes.getTemplateIdentifiers();
        RoamingTemplateIdentifier template = findTemplateIdentifierByName(possibleTemplates, identifier.getProfileName());
        if (template != null) {
            return server.getTemplate(template);
        }
        return findTemplateByAttributes(server, matcher, allTemplateAttributes);
    }

    /**
     * Linear scan that returns the first identifier whose template name equals the profile name
     * ignoring case, or null; with duplicate names the collection's iteration order decides.
     */
    private static RoamingTemplateIdentifier findTemplateIdentifierByName(Collection possibleTemplates, String fullyQualifiedProfileName) {
        for (Iterator i = possibleTemplates.iterator(); i.hasNext(); ) {
            RoamingTemplateIdentifier identifier = (RoamingTemplateIdentifier) i.next();
            if (identifier.getTemplateName().equalsIgnoreCase(fullyQualifiedProfileName)) {
                return identifier;
            }
        }
        return null;
    }

    /**
     * Fetches the full template only for a chosen identifier, and returns null when neither the
     * matcher nor a default attribute selects one.
     */
    private static RoamingTemplate findTemplateByAttributes(RoamingProfileServices2 server, RoamingTemplateResolver matcher, RoamingTemplateAttributes allTemplateAttributes) throws ServiceException {
        RoamingTemplateIdentifier template = matchTemplateIdentifier(matcher, allTemplateAttributes);
        if (template != null) {
            return server.getTemplate(template);
        }
        return null;
    }

    /**
     * The matcher gets the first say; its null result falls back to the default-attribute
     * template.
     */
    private static RoamingTemplateIdentifier matchTemplateIdentifier(RoamingTemplateResolver matcher,
                                                                     RoamingTemplateAttributes allTemplateAttributes) {
        RoamingTemplateIdentifier identifier = matcher.toTemplateIdentifier(allTemplateAttributes);
        if (identifier != null) {
            return identifier;
        }
        return findDefaultTemplateIdentifier(allTemplateAttributes);
    }

    /**
     * Returns the first identifier, in collection order, that has the default attribute set, or
     * null when none does.
     */
    private static RoamingTemplateIdentifier findDefaultTemplateIdentifier(
                                                                           RoamingTemplateAttributes allTemplateAttributes) {
        for (Iterator i = allTemplateAttributes.getTemplateIdentifiers().iterator(); i.hasNext();) {
            RoamingTemplateIdentifier each = (RoamingTemplateIdentifier) i.next();
            if (allTemplateAttributes.getAttribute(each, DEFAULT_ATTRIBUTE_KEY) != null) {
                return each;
            }
        }
        return null;
    }

    /**
     * Writes the template before its attributes, so a failure in the second call leaves a template
     * on the server that is not marked as default, and the method still returns false. Any
     * exception is logged and turned into false rather than thrown.
     */
    private static boolean createDefaultTemplate(RoamingProfileServices2 server, ApplicationContext context) {
        final Category category = MelvaVoTemplateConstants.GLOBAL_CATEGORY;
        // For a category named X the template is named 'Default X template'.
        final RoamingTemplateIdentifier defaultIdentifier = new RoamingTemplateIdentifier("Default " + category.getName() + " template", category, context);
        RoamingTemplateAttributes attributes = new RoamingTemplateAttributes(category, context);
        String is_default = Boolean.toString(true);
        attributes.putAttribute(defaultIdentifier, DEFAULT_ATTRIBUTE_KEY, is_default);
        try {
            server.setTemplate(new RoamingTemplate(defaultIdentifier));
            DebugManager.getDefault().printTrace(category.getName() + " template created successfully");
            server.setAllTemplateAttributes(attributes);
            DebugManager.getDefault().printTrace(category.getName() + " template attributes set successfully");
            return true;
        }
        catch (Exception e) {
            DebugManager.getDefault().printException("Failed to create " + category.getName() + " template", e);
            return false;
        }
    }

    /**
     * Picks a template by matcher or default attribute, then looks up the user's profile whose
     * name is that template's name. A missing or deleted profile is replaced by a new UserProfile
     * backed by the chosen template. Every path returns the profile paired with the template
     * chosen here, not with whatever template the server had associated with the profile.
     */
    private static ProfileTemplatePair resolveProfileForCategory(RoamingProfileServices2 server, ApplicationContext context, Category category, String userName, RoamingTemplateResolver matcher) throws ServiceException {
        RoamingTemplateAttributes allTemplateAttributes = server.getAllTemplateAttributes(context, category);
        RoamingTemplate template = findTemplateByAttributes(server, matcher, allTemplateAttributes);
        if (template == null) {
            // Only the global category gets a default template created automatically; other
            // categories fall through to the notification and the log with the template still
            // null.
            if (category == MelvaVoTemplateConstants.GLOBAL_CATEGORY) {
                //create a default template for the global category
                if (createDefaultTemplate(server, context)) {
                    //now that we are sure default exists, let's try this again then
                    return resolveProfileForCategory(server, context, category, userName, matcher);
                }
            }
            //tell the user that this still needs to be done
            if (SessionManager.getInstance().getSessionList().size() == 1) {
                // The user is notified only when exactly one session is open; with none or
                // several, only the warning below is logged.
                SessionManager.getInstance().getLatestSession().getNotifier().notifyMajor("No default template has been defined at this site for the category: "+category, 
                                                                                                     NotificationType.CLIENT_CONFIGURATION, 
                                                                                                     "IV_26");
            }
            Log.warning("Could not find a suitable template: Could not match by attribute, could not find default template. Someone please fix this server!");
        }
        
        // Without a template the profile is looked up under the name 'Default'.
        String templateName = template == null ? DEFAULT_TEMPLATE_NAME : template.getRoamingTemplateIdentifier().getTemplateName();
        ProfileIdentifier identifier = new ProfileIdentifier(templateName, userName, category, context);
        ProfileTemplatePair templateProfile = null;
        try {
            templateProfile = server.getProfile(identifier);
        }
        catch (ProfileNotFoundException notFound) {
            //handled below by creating a new profile
        }
        catch (ProfileDeletedException deleted) {
            //a new profile with the same name is created below
            if(!identifier.getProfileName().equals("Default")) {
                // Logged for every profile name except 'Default', the name used when no template
                // exists; in both cases a new profile is created below.
                Log.warning("The server tells me that the profile \"" + identifier + "\" has been deleted. That's a tad strange. " +
                            "Creating one with the same name again for scratch.");
            }
        }
        // Reached when the profile was not found or was deleted. The new pair carries the chosen
        // template, so the checks below do not warn for it.
        if (templateProfile == null) {
            String templateNameOrNull = template == null ? null : template.getRoamingTemplateIdentifier().getTemplateName();
            templateProfile = new ProfileTemplatePair(new UserProfile(identifier, templateNameOrNull), template);
        }
        
        // Both checks only log; the return below pairs the profile with the chosen template either
        // way.
        if (template != null && templateProfile.getAssociatedTemplate() == null) {
            Log.warning("The server tells me that the template is null. This should not happen.");
        }
        else if(template != null && !templateProfile.getAssociatedTemplate().getRoamingTemplateIdentifier().equals(template.getRoamingTemplateIdentifier())) {
            Log.warning("Lack symmetry warning: The system profile for the template does not match the template assigned to that system profile.");
        }
        return pairProfileWithTemplate(templateProfile.getUserProfile(), template);
    }
}
