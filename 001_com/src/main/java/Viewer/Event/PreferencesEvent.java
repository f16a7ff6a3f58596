/*
 * Event whose source is a RoamingPreferenceManager and which carries no other data.
 */
package Viewer.Event;

import Viewer.Preferences.RoamingPreferenceManager;

import java.util.EventObject;

public class PreferencesEvent extends EventObject
{
    public PreferencesEvent(RoamingPreferenceManager source)
    {
        super(source);
    }
}
