/*
 * Checks a proposed value against the other templates in the same attribute set. It returns an
 * error message when another template already holds that value under the category's title, and
 * null when the value is acceptable.
 */
package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Set;

class TemplateNameValidator implements ValueValidator
{
	private final RoamingTemplateIdentifier identifier;
	private final RoamingTemplateAttributes attributes;

	public TemplateNameValidator(RoamingTemplateIdentifier identifier, RoamingTemplateAttributes attributes)
	{
		this.identifier = identifier;
		this.attributes = attributes;
	}
	
	@Override
	public String validateValue(String newName)
	{
		if(newName == null)
		{
			// A null name counts as valid.
			return null;
		}
		String categoryName = Viewer.Preferences.CategoryMetadata.forCategory(identifier.getCategory()).getTitle();
		for(RoamingTemplateIdentifier templateId : attributes.getTemplateIdentifiers())
		{
			// The template being edited is skipped, so keeping its own value passes.
			if(templateId.equals(identifier))
				continue;
			Object attr = attributes.getAttribute(templateId, categoryName);
			if(newName.equals(attr))
			{
				return "There is already a template ( " + templateId.getTemplateName() + " ) "
						+ "associated with " + categoryName + ": " + newName;
			}
		}
		return null;
	}

}
