/*
 * Window-preference session feature whose preferences are kept under the /StructuredReports/Viewer
 * node of the session's preferences.
 */
package MelvaVo;

import Viewer.Feature.WindowPreferenceFeature;
import Viewer.Session.ViewerSession;

public class StructuredReportSessionFeature extends WindowPreferenceFeature {
    public StructuredReportSessionFeature(ViewerSession session) {
        super(session, session.getPreferences().getNodeManager("/StructuredReports/Viewer"));
    }
}
