/*
 * Stores a template's monitor count as attributes keyed by the template identifier.
 * "layoutMonitors" is written on every setValue. "monitors" is written only when no other template
 * already holds the same count, and a differing old value is removed.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Map;
import java.util.Set;

public class MonitorCountTemplate extends RoamingTemplateModel
{
// --------------------------- CONSTRUCTORS ---------------------------

    public MonitorCountTemplate(RoamingTemplate template, Map globalSettings, RoamingTemplateAttributes attributes)
    {
        super(template, globalSettings, attributes);
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    public void setValue(String name)
    {
        RoamingTemplateIdentifier currentId = getTemplate().getRoamingTemplateIdentifier();
        boolean takenMonitor = false;
        RoamingTemplateAttributes atts = getAttributes();
        // Compares against every other identifier. The identifier from before any rename is used,
        // so the current template's own entry is skipped.
        for (RoamingTemplateIdentifier id : atts.getTemplateIdentifiers()) {
            if (!currentId.equals(id) && getAttributeValue().equals(atts.getAttribute(id, "monitors"))) {
                takenMonitor = true;
                break;
            }
        }
        if (name != null) {
            // The identifier returned by changeName is the one the writes below use. A null name
            // keeps the current identifier.
            currentId = currentId.changeName(name);
        }
        atts.putAttribute(currentId, "layoutMonitors", getAttributeValue());
        String monitors = atts.getAttribute(currentId, "monitors");
        // A stale count is dropped: if monitors was 1 and the value is now 2, the entry is
        // removed.
        if (!getAttributeValue().equals(monitors)) atts.removeAttribute(currentId, "monitors");
        // Example: if another template has monitors 2 and this value is 2, only layoutMonitors 2
        // is written here.
        if (!takenMonitor) {
            atts.putAttribute(currentId, "monitors", getAttributeValue());
        }
        setTemplateName(name);
    }

    @Override
    public boolean isAttributeRequired()
    {
        return true;
    }

    @Override
    public String getAttributeHint() {
        return "Number of Monitors used in Sequence Protocols";
    }
}
