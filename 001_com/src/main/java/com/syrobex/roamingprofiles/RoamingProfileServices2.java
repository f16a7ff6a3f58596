package com.syrobex.roamingprofiles;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The roaming profile service: users' profiles and the shared templates behind them.
 */
public interface RoamingProfileServices2 {
    /**
     * @return the identifiers of the user's profiles in the application context
     */
    ProfileIdentifierCollection getProfileIdentifiers(String userName, ApplicationContext context) throws ServiceException;

    /**
     * @return the profile with the template it is backed by
     */
    ProfileTemplatePair getProfile(ProfileIdentifier identifier) throws ServiceException;

    /**
     * @return the revision the server stored
     */
    long setProfile(UserProfile profile) throws ServiceException;

    void deleteProfile(ProfileIdentifier identifier) throws ServiceException;

    RoamingTemplate getTemplate(RoamingTemplateIdentifier identifier) throws ServiceException;

    /**
     * @return the revision the server stored; ProfileConflictException when the template's revision
     * is not the stored one
     */
    String setTemplate(RoamingTemplate template) throws ServiceException;

    void deleteTemplate(RoamingTemplateIdentifier identifier) throws ServiceException;

    RoamingTemplateAttributes getAllTemplateAttributes(ApplicationContext context, Category category)
            throws ServiceException;

    void setAllTemplateAttributes(RoamingTemplateAttributes attributes) throws ServiceException;

    /**
     * @return for each template attribute of the category, the values the server accepts for it
     */
    java.util.Map getValidAttributeValues(ApplicationContext context, Category category) throws ServiceException;
}
