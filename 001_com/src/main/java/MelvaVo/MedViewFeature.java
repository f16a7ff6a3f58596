/*
 * Launcher feature whose launch items are MedViewAction instances and whose per-session feature is
 * a MedViewSettings read from the preference node at the launch path. configureSettings copies
 * ApplicationPath and MaxVisits from a map keyed by the config name, a dash and the property name.
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Map;

public class MedViewFeature extends ExternalViewerLauncher {
    private static final String medViewName = "MedView";

    public MedViewFeature() {
        super("MedView");
    }

    public String getName() {
        return "MedView";
    }

    protected LaunchHandler createLaunchItem(ExternalViewerSettings settings, Viewer.Gui.Mainframe.ViewingFrame frame) {
        return new MedViewAction(settings, frame);
    }

    public Viewer.Feature.ViewerFeature createFeature(Viewer.Session.ViewerSession session) {
        PreferenceNodeManager manager = session.getPreferences().getNodeManager(this.getLaunchPath());
        return new MedViewSettings(this.getLaunchPath(), session, manager, this.getName());
    }

    public void configureSettings(PreferenceNode root, Map values) {
        PreferenceNode node = root.getNode(this.getLaunchPath());
        this.setPropertyIfPresent(node, "ApplicationPath", values.get(this.getConfigName() + "-" + "ApplicationPath"));
        Object maxVisits = values.get(this.getConfigName() + "-" + "MaxVisits");
        // A missing MaxVisits entry is passed on as an empty string rather than null, unlike
        // ApplicationPath; an empty value is blank, so no maxvisits argument is added at launch.
        if (maxVisits == null) {
            maxVisits = "";
        }
        this.setPropertyIfPresent(node, "MaxVisits", maxVisits);
    }
}
