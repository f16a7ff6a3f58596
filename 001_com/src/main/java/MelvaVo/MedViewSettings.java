/*
 * External viewer settings plus one MaxVisits value, read once from the given node in the
 * constructor and null when absent; later node changes are not seen.
 */
package MelvaVo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class MedViewSettings extends ExternalViewerSettings {
    static final String maxVisitsKey = "MaxVisits";
    private final String maxVisits;

    public MedViewSettings(String nodeName, Viewer.Session.ViewerSession session, PreferenceNodeInterface node, String name) {
        super(nodeName, session, name);
        this.maxVisits = node.get("MaxVisits", null);
    }

    String getMaxVisits() {
        return this.maxVisits;
    }
}
