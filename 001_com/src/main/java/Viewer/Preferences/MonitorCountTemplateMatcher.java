/*
 * Picks the roaming template whose stored "monitors" attribute equals the number of screens in the
 * current composite screen configuration. Templates are tried in the order getTemplateIdentifiers
 * returns them, and the first match wins. null is returned when none matches.
 */
package Viewer.Preferences;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Util.Log;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Set;

public class MonitorCountTemplateMatcher implements RoamingTemplateResolver {

    @Override
    public RoamingTemplateIdentifier toTemplateIdentifier(RoamingTemplateAttributes attributes) {
        // Read once up front so every template is compared against the same screen count.
        int currentMonitorCount = getScreenCount();
        for (RoamingTemplateIdentifier id : attributes.getTemplateIdentifiers()) {
            String attribute = attributes.getAttribute(id, "monitors");
            // A template without the attribute is skipped silently.
            if (attribute == null) {
                continue;
            }
            
            int storedMonitorCount;
            try {
                // A non-numeric value such as "two" is logged as a warning and only that template
                // is skipped, so the lookup goes on with the rest.
                storedMonitorCount = Integer.parseInt(attribute);
            } catch (NumberFormatException e) {
                Log.warning("Attribute monitors for RoamingTemplateIdentifier \"" + id + "\" is NaN: \"" + attribute + "\".");
                continue;
            }
            
            if (storedMonitorCount == currentMonitorCount) {
                return id;
            }
        }
        return null;
    }

    private static int getScreenCount() {
        return GuiUtilities.getScreenConfiguration().getCompositeScreen().getScreenCount();
    }
}
