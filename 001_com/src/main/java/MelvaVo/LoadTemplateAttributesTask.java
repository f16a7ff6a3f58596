/*
 * Background task that fetches the allowed attribute options for the general and layout template
 * categories and returns them in one map keyed by category. General options come from the panel's
 * raw template store and layout options from its session store wrapper. Progress is reported at 70
 * and then 90, after LoadTemplatesTask's steps at 10 and 50.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceKeys;
import com.syrobex.lib.logging.DebugManager;

import java.util.HashMap;
import java.util.Map;

class LoadTemplateAttributesTask extends TaskCallableBase {
	final TemplateListPanel outer;

	LoadTemplateAttributesTask(TemplateListPanel outer)
	{
		this.outer = outer;
	}

	@Override
	public Object call() throws Exception
	{
		DebugManager.getDefault().printTrace("Retrieving valid template attributes for " + Viewer.Preferences.PreferenceKeys.generalCategory + " and " + Viewer.Preferences.PreferenceKeys.layoutCategory);		
		this.getReporter().setProgress(70);
		this.getReporter().setStatusText("Retrieving valid template general attributes");
		Map generalAttributes = this.outer.templateSource.getAttributeOptions(Viewer.Preferences.PreferenceKeys.generalCategory);
		this.getReporter().setProgress(90);
		this.getReporter().setStatusText("Retrieving valid template layout attributes");
		Map layoutAttributes = this.outer.templateStore.getAttributeOptions(Viewer.Preferences.PreferenceKeys.layoutCategory);
		Map result = new HashMap();
		result.put(Viewer.Preferences.PreferenceKeys.generalCategory, generalAttributes);
		result.put(Viewer.Preferences.PreferenceKeys.layoutCategory, layoutAttributes);
		return result;
	}

}
