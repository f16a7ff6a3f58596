/*
 * Background task that fetches the template attribute sets for the general and layout categories
 * and returns them in a map keyed by category. General templates come from the panel's raw store
 * and layout templates from its session store wrapper.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceKeys;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.lib.logging.DebugManager;

import java.util.HashMap;
import java.util.Map;

class LoadTemplatesTask extends TaskCallableBase {
	final TemplateListPanel outer;

	LoadTemplatesTask(TemplateListPanel outer)
	{
		this.outer = outer;
	}

	@Override
	public Object call() throws Exception
	{
		DebugManager.getDefault().printTrace("Retrieving template list for " + Viewer.Preferences.PreferenceKeys.generalCategory + " and " + Viewer.Preferences.PreferenceKeys.layoutCategory);		
		this.getReporter().finish();
		this.getReporter().setProgress(10);
		this.getReporter().setStatusText("Retrieving general template list");
		// Progress 10 and 50 are the first two steps; LoadTemplateAttributesTask continues with 70
		// and 90.
		RoamingTemplateAttributes generalTemplates = this.outer.templateSource.getAttributes(Viewer.Preferences.PreferenceKeys.generalCategory);
		this.getReporter().setProgress(50);
		this.getReporter().setStatusText("Retrieving layout template list");
		RoamingTemplateAttributes layoutTemplateds = this.outer.templateStore.getAttributes(Viewer.Preferences.PreferenceKeys.layoutCategory);
		// Keys are the PreferenceKeys category constants, so callers look results up with those
		// same fields.
		Map result = new HashMap();
		result.put(Viewer.Preferences.PreferenceKeys.generalCategory, generalTemplates);
		result.put(Viewer.Preferences.PreferenceKeys.layoutCategory, layoutTemplateds);
		return result;
	}

}
