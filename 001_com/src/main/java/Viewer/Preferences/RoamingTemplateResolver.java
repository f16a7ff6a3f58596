/*
 * Maps roaming template attributes to a template identifier during profile resolution.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

public interface RoamingTemplateResolver {

    RoamingTemplateIdentifier toTemplateIdentifier(RoamingTemplateAttributes roamingTemplateAttributes);
}
