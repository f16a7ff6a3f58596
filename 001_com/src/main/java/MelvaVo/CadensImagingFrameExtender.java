/*
 * Adds the Cadens settings panel to a viewing frame's default items and passes the frame's enable
 * and disable calls on to the feature; launching goes through the handler given to the base class.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import com.google.common.collect.ImmutableList;

class CadensImagingFrameExtender extends HandlerFrameExtender {

    final CadensImagingApplication application;
    final CadensColonPreferences preferences;
    final CadensColonFeature feature;

    CadensImagingFrameExtender(CadensImagingApplication appIn, ViewingFrame frame, LaunchHandler handler, CadensColonPreferences preferencesIn, CadensColonFeature featureIn) {
        super(frame, handler);
        this.application = appIn;
        this.preferences = preferencesIn;
        this.feature = featureIn;
    }

    @Override
    public ImmutableList getDefaultItems() {
        // Returns a one-element immutable list, and each call builds a new panel from the
        // preferences, their session, the feature and the application's display name.
        return ImmutableList.of(new CadensColonSettingsPanel(this.preferences.getSession(), 
                    this.preferences, this.feature, this.application.getName()));
    }

    @Override
    public void setEnabled(boolean isSelected) {
        this.feature.updateEnabled(isSelected);
    }

}
