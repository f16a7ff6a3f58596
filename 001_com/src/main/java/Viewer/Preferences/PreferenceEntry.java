/*
 * One editable setting: a key label, its component and a save step.
 */
package Viewer.Preferences;

import java.awt.Component;

public interface PreferenceEntry {

    void save();

    String getKey();

    Component getComponent();

}
