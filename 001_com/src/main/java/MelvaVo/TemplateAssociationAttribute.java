/*
 * Attribute model that ties a value to a single template. Setting it removes that value from every
 * template that holds it, then stores it under this template, renamed if a name is given. A null
 * value removes the attribute from this template only. The attribute is optional and is checked by
 * the validator after the base checks.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Map;
import java.util.Set;

public class TemplateAssociationAttribute extends RoamingTemplateModel {

	public TemplateAssociationAttribute(RoamingTemplate template,
			Map attributeKeyMap, RoamingTemplateAttributes attributes) {
		super(template, attributeKeyMap, attributes);
	}

	@Override
	public void setValue(final String templateName) {

		if (getAttributeValue() == null) {
			getAttributes().removeAttribute(getTemplate().getRoamingTemplateIdentifier(), getAttributeKey());
		} else {			

			// Example: if value X is on templates A and B and is set on C, the loop removes it
			// from A and B, and it is then put on C alone.
			for (RoamingTemplateIdentifier templateIdentifier : getAttributes()
					.getTemplateIdentifiers()) {
				if (getAttributeValue().equals(
						getAttributes().getAttribute(templateIdentifier,
								getAttributeKey()))) {
					getAttributes().removeAttribute(templateIdentifier,
							getAttributeKey());
				}
			}

			RoamingTemplateIdentifier identifier = getTemplate()
					.getRoamingTemplateIdentifier();

			// A non-null name stores the attribute under the renamed identifier, so the value
			// follows the template's new name.
			if (templateName != null) {
				identifier = identifier.changeName(templateName);
			}

			getAttributes().putAttribute(identifier, getAttributeKey(),
					getAttributeValue());
		}

		// The template name is set in both branches, including to null.
		setTemplateName(templateName);
	}

	@Override
	public boolean isAttributeRequired() {
		return false;
	}

	@Override
	public String validateAttribute() {
		String error = super.validateAttribute();
		if (error != null) {
			return error;
		}
		// Runs only when the base validation found no error.
		return getValidator().validateValue(getAttributeValue());

	}

	@Override
	public String getAttributeHint() {
		return "Template Association";
	}
}
