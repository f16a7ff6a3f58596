package Viewer.Preferences;

/**
 * NeverMatchingMatcher always returns false, to signify that a key does not match.
 */
class NeverMatchingMatcher implements PreferenceFilter {

    /**
     * Rejects every name, including null and empty strings.
     */
    @Override
    public boolean accept(final String prefName) {
        return false;
    }
}
