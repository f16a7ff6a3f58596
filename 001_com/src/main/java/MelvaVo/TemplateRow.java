package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Map;

/**
 * One table row: a template identifier and its raw attribute map.
 */
class TemplateRow {
	
	private final RoamingTemplateIdentifier identifier;
	private final Map attributes;
	/* Taken from Viewer.Preferences.CategoryMetadata.getTitle() */
	private final String categoryKey;

    public TemplateRow(RoamingTemplateIdentifier identifier, Map attributes) {
		this.identifier = identifier;
		this.attributes = attributes;
		// The category title is used as the attribute key for the category value.
		this.categoryKey = Viewer.Preferences.CategoryMetadata.forCategory(this.identifier.getCategory()).getTitle();
	}

    public String getTemplateName() {
		return identifier.getTemplateName();
	}

	public String getCategoryValue() {
		if (! hasCategoryValue()) {
			// Rows without a category value show "---" in place of the value.
			return "---";
		}
		Object category = attributes.get(categoryKey);
		return (String) category;
	}

	/**
	 * @return True only if the "default" attribute is "true", ignoring case.
	 */
	public boolean isDefault() {
		String isDefault = (String) attributes.get("default");
		if (isDefault == null) {
			return false;
		}
		if (isDefault.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * @return True if the category value is not null.
	 */
	public boolean hasCategoryValue() {
		return attributes.get(categoryKey) != null;
	}

	/**
	 * True only when the attribute map has at least one entry.
	 */
	public boolean hasAttributes() {
		return attributes.size() != 0;
	}

	public RoamingTemplateIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 * @return True if the layout monitors attribute is set and equals the monitors attribute.
	 */
	public boolean hasMatchingMonitors() {
		String monitors = (String) attributes.get("monitors");
		String layoutMonitors = (String) attributes.get("layoutMonitors");
		// A null layoutMonitors gives false even when monitors is also null.
		boolean equal = layoutMonitors != null && layoutMonitors.equals(monitors);
		return equal;
	}

}
