/*
 * Plugs the third-party launcher into the viewer. createFeature gives each session a
 * CadensColonPreferences, and createDefaultFrameExtender casts that same object back and wraps it
 * with a new CadensColonFeature for the frame. configureSettings lets the base class set up first,
 * then copies two installed values into the preference node at the launch path.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.util.Map;

public class CadensImagingApplication extends ThirdPartyLauncherFeature {

    private static final String APP_NAME = "CadensImaging";
    static final String DISPLAY_NAME = "Cadens Colon";
    public static final String LAUNCH_PATH = "/Launch3rdParty/CadensImaging";

    /**
     * The name passed to the base class is "CadensImaging", while getName() returns the display
     * name. The settings keys below are built from getConfigName().
     */
    public CadensImagingApplication() {
        super("CadensImaging");
    }

    @Override
    public ViewerFeature createFeature(ViewerSession currentUser) {
        // createDefaultFrameExtender later casts the feature back to this type, so the two methods
        // must agree on it.
        return new CadensColonPreferences(getLaunchPath(), currentUser, getName());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewingFrame frame) {
        CadensColonPreferences preferences = (CadensColonPreferences) feature;
        CadensColonFeature cadensFeature = new CadensColonFeature(preferences, frame);

        // The same CadensColonFeature is passed twice: once as the launch handler for the base
        // extender, and once as the feature whose enabled state the extender updates.
        CadensImagingFrameExtender extender = new CadensImagingFrameExtender(this, frame, cadensFeature, preferences, cadensFeature);
        
        return extender;
    }

    @Override
    public String getName() {
        return "Cadens Colon";
    }

    @Override
    public void configureSettings(PreferenceNode database, Map installedSettings) {
        super.configureSettings(database, installedSettings);
        PreferenceNode launchPoint = database.getNode(getLaunchPath());

        // Installed values are looked up under the config name, a hyphen and the property name,
        // e.g. getConfigName() + "-Username".
        setPropertyIfPresent(launchPoint, "HeavyClientApplicationPath",
                installedSettings.get(getConfigName() + "-" + "HeavyClientApplicationPath"));

        setPropertyIfPresent(launchPoint, "Username",
                installedSettings.get(getConfigName() + "-" + "Username"));
    }

}
