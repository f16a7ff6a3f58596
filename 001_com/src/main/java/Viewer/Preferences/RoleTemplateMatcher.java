/*
 * Chooses the first roaming template, in the order RoamingTemplateSorter gives, whose "role"
 * attribute is one of the roles supplied at construction. Templates without a role are skipped,
 * and null means none matched. The role list is copied, so later changes to the caller's list have
 * no effect.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.List;

public class RoleTemplateMatcher implements RoamingTemplateResolver {
    
    private List roles;
    
    public RoleTemplateMatcher(List roles) {
        this.roles = new ArrayList(roles);
    }

    @Override
    public RoamingTemplateIdentifier toTemplateIdentifier(RoamingTemplateAttributes attributes) {
        for (RoamingTemplateIdentifier id : (List<RoamingTemplateIdentifier>) RoamingTemplateSorter.sortTemplateIdentifiers(attributes.getTemplateIdentifiers())) {
            String roleAttribute = attributes.getAttribute(id, "role");
            if (roleAttribute == null) {
                continue;
            }
            
            if (!roles.contains(roleAttribute)) {
                continue;
            }
            
            return id;
        }
        return null;
    }

}
