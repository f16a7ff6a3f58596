package com.syrobex.viewer.im;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class NotificationPreferences {

    private static final boolean DEFAULT_POPUP_ENABLED = true;
    private static final boolean DEFAULT_SOUND_ENABLED = false;
    private static final boolean DEFAULT_FLASHING_ENABLED = false;
	
	private final PreferenceNodeInterface preferences;

    public NotificationPreferences(PreferenceNodeInterface preferences) {
        this.preferences = preferences;
    }
    
    public PreferenceNodeInterface getPreferences() {
        return preferences;
    }

	public boolean isSoundEnabled() {
		return preferences.getBoolean("Sound Notification Enabled", DEFAULT_SOUND_ENABLED);
	}

	public void setSoundEnabled(boolean value) {
		preferences.putBoolean("Sound Notification Enabled", value, isSoundEnabled());
	}
	
	public boolean isPopupEnabled() {
		return preferences.getBoolean("Popup Notification Enabled", DEFAULT_POPUP_ENABLED);
	}
	
	public void setPopupEnabled(boolean value) {
		preferences.putBoolean("Popup Notification Enabled", value, isPopupEnabled());
	}
	
	public boolean isFlashingEnabled() {
		return preferences.getBoolean("Flashing Notification Enabled", DEFAULT_FLASHING_ENABLED);
	}
	
	public void setFlashingEnabled(boolean value) {
		preferences.putBoolean("Flashing Notification Enabled", value, isFlashingEnabled());
	}
	
}
