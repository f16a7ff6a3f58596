/*
 * Validates a proposed profile name against the name list taken from the list model when this
 * validator was built, leaving the rule itself to TemplateNames.validateProfileName.
 */
package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

import java.util.List;

class ProfileNameValidator implements ValueValidator
{
    private final List profileNames;

    public ProfileNameValidator(final ProfileListModel profileListModel)
    {
        profileNames = profileListModel.getProfileNames();
    }

    @Override
    public String validateValue(final String value)
    {
        return TemplateNames.validateProfileName(value, profileNames);
    }
}
