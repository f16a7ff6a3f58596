/*
 * Checks a proposed value against the values already in use and returns an error message, or null
 * when the value is accepted. Profile mode compares against the names the profile list reports;
 * template mode compares against one category attribute of every other template.
 */
package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

import Viewer.Preferences.CategoryMetadata;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Accepts a value that is not blank and that no other item holds yet: a new profile name among the
 * listed profiles, or a template's category attribute among the other templates.
 */
public class AttributeValueValidator implements ValueValidator {

    private final ProfileListModel profiles;
    private final RoamingTemplateIdentifier template;
    private final RoamingTemplateAttributes attributes;

    public AttributeValueValidator(ProfileListModel profiles) {
        this.profiles = profiles;
        this.template = null;
        this.attributes = null;
    }

    public AttributeValueValidator(RoamingTemplateIdentifier template, RoamingTemplateAttributes attributes) {
        this.profiles = null;
        this.template = template;
        this.attributes = attributes;
    }

    @Override
    public String validateValue(String newValue) {
        if (newValue == null || newValue.trim().length() == 0) {
            return "A value must be entered.";
        }
        for (Object used : getUsedValues()) {
            // Both sides are trimmed and compared ignoring case, so " Bob " clashes with a stored
            // "bob"; null used values are skipped.
            if (used != null && newValue.trim().equalsIgnoreCase(used.toString().trim())) {
                return "\"" + newValue.trim() + "\" is already in use.";
            }
        }
        return null;
    }

    private Collection getUsedValues() {
        // A non-null profile list selects profile mode; otherwise the template and attributes
        // given to the second constructor are used.
        if (profiles != null) {
            return profiles.getProfileNames();
        }
        // The attribute key is the title of the template's category, and the template being edited
        // is left out by equals, so keeping its own current value passes.
        String key = CategoryMetadata.forCategory(template.getCategory()).getTitle();
        List used = new ArrayList();
        for (RoamingTemplateIdentifier other : attributes.getTemplateIdentifiers()) {
            if (!other.equals(template)) {
                used.add(attributes.getAttribute(other, key));
            }
        }
        return used;
    }
}
