/*
 * Defines version 2 of the roaming profile application protocol as one shared instance. Unlike the
 * report template protocol, every registered profile class is its own transfer class, so no
 * conversion object is involved. The constructor also registers the six profile exceptions, and
 * getServiceApi links the protocol to RoamingProfileServices2.
 */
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
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Version 2 of the roaming profile protocol. The profile classes travel as themselves.
 */
public class RoamingProfileProtocol2 extends AbstractApplicationProtocol {
    private static final RoamingProfileProtocol2 mInstance = new RoamingProfileProtocol2();

    private RoamingProfileProtocol2() {
        Class[] classes = {ApplicationContext.class, Category.class, ProfileIdentifier.class,
                ProfileIdentifierCollection.class, ProfileTemplatePair.class, RoamingTemplate.class,
                RoamingTemplateAttributes.class, RoamingTemplateIdentifier.class, UserProfile.class};
        // Each of the nine classes is mapped to itself. A new class sent through
        // RoamingProfileServices2 would be added to this array the same way.
        for (Class cls : classes) {
            addTransferClass(cls, cls);
        }
        // Each of these extends ServiceException, and registering them makes them exceptions this
        // protocol knows.
        addException(InsufficientPrivilegeException.class);
        addException(ProfileConflictException.class);
        addException(ProfileDeletedException.class);
        addException(ProfileModificationException.class);
        addException(ProfileNotFoundException.class);
        addException(TemplateHasAttributeException.class);
    }

    public Class getServiceApi() {
        return RoamingProfileServices2.class;
    }

    public String getMinorVersion() {
        return "0";
    }

    public static RoamingProfileProtocol2 getInstance() {
        return mInstance;
    }
}
