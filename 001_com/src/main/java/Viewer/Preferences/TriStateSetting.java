/*
 * Wraps a Boolean where null means unset; both query methods treat unset as matching, so it counts
 * as enabled and as disabled.
 */
package Viewer.Preferences;

public class TriStateSetting {
    private final Boolean value;

    TriStateSetting ( Boolean set ) {
        value = set;
    }

    public boolean isSet ( ) {
        return value != null;
    }

    public boolean isEnabledOrDefault ( ) {
        return value == null || value.booleanValue( );
    }
    public boolean isDisabledOrDefault ( ) {
        return value == null || ! value.booleanValue( );
    }
}
