/*
 * Callback interface that delivers a new boolean value through onChanged.
 */
package Viewer.Preferences;

public interface BooleanChangeListener
{
    public void onChanged(final boolean newValue);
}
