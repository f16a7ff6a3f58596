/*
 * Supplies the dialog's root group and hears its show, apply, save and cancel events.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceGroup;

public interface PreferencesController
{
    void onShow();

    PreferenceGroup getRootNode();

    void onApply();

    void onSaveAndClose();

    void onCancel();

    boolean allowsApply();
}
