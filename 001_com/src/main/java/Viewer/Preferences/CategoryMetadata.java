/*
 * A static registry that maps the general and layout categories to their metadata subclasses; the
 * map is built once when the class loads. forCategory returns the registered instance and throws
 * IllegalArgumentException for any other category, including null. Subclasses supply a title and
 * key localization.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.Category;

import java.util.HashMap;
import java.util.Map;

public abstract class CategoryMetadata {

	private static final Map categoryMetadata;
	static {
		categoryMetadata = new HashMap();
		categoryMetadata.put(PreferenceKeys.generalCategory, new GeneralCategoryMetadata());
		categoryMetadata.put(PreferenceKeys.layoutCategory, new LayoutCategoryMetadata());
	}
	
	public static CategoryMetadata forCategory(final Category category) {
		if (!categoryMetadata.containsKey(category)) {
			throw new IllegalArgumentException("No metadata for category " + category);
		}
		return (CategoryMetadata) categoryMetadata.get(category);
	}

	public abstract String getTitle();
	
	public abstract String localize(String key);	
}
