/*
 * Player listener that writes loop-mode and rate changes into the roaming preferences.
 */
package MelvaVo;

import Viewer.Preferences.RoamingPreferenceManager;

final class CinePreferenceBinding extends CinePlaybackAdapter
{
    final RoamingPreferenceManager preferences;
    
    CinePreferenceBinding(final RoamingPreferenceManager preferences) {
        super();
        this.preferences = preferences;
    }
    
    @Override
    public void onLoopModeChanged(final LoopMode loopModePresetSetting) {
        this.preferences.setCineMode(loopModePresetSetting);
    }
    
    @Override
    public void onRateChanged(final double rate) {
        // Stores the rate divided by 4, the inverse of SpeedControlFactory.create, which sets the
        // rate to the saved speed times 4. For example, rate 8.0 is saved as 2.0.
        this.preferences.setCineSpeed(rate / 4.0);
    }
}
