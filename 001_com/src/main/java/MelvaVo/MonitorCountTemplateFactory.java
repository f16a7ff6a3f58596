/*
 * Builds the template editor whose attribute model is a MonitorCountTemplate and whose single
 * preference pane is a layout-thumbnails pane. The base class receives the template, attributes,
 * global settings, session and a false flag.
 */
package MelvaVo;

import Viewer.Preferences.LayoutThumbnailsPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.util.Map;

public class MonitorCountTemplateFactory extends TemplateEditorBase
{
// --------------------------- CONSTRUCTORS ---------------------------

    public MonitorCountTemplateFactory(RoamingTemplate roamingTemplate, RoamingTemplateAttributes roamingTemplateAttributes, Map globalSettings, ViewerSession viewerSession) {
        super(roamingTemplate, roamingTemplateAttributes, globalSettings, viewerSession, false);
    }

// -------------------------- OTHER METHODS --------------------------

    @Override
    protected ImmutableList createPanes()
    {
        // The pane is built over the node returned by the base class's getPreferenceNode.
        return ImmutableList.of(new LayoutThumbnailsPreferencePane(getPreferenceNode()));
    }

    @Override
    protected RoamingTemplateModel createAttributeEditor(RoamingTemplate template, Map globalSettings, RoamingTemplateAttributes attributes)
    {
        // Each call creates a new model over the given template, settings and attributes.
        return new MonitorCountTemplate(template, globalSettings, attributes);
    }
}
