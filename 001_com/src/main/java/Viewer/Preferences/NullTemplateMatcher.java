package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

/**
 * Resolver that never matches; the default-attribute lookup decides on its own.
 */
final class NullTemplateMatcher implements RoamingTemplateResolver {

    @Override
    public RoamingTemplateIdentifier toTemplateIdentifier(RoamingTemplateAttributes allTemplateAttributes) {
        //never matches, so callers fall back to the default template
        return null;
    }
}
