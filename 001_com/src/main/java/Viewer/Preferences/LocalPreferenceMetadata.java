/*
 * Local-category metadata that matches no name and stays out of the registry.
 */
package Viewer.Preferences;

class LocalPreferenceMetadata extends PreferenceMetadata {

    LocalPreferenceMetadata() {
        super(new NeverMatchingMatcher(), PreferenceKeys.localCategory, PreferenceKeys.applicationContext, null);
    }

}
