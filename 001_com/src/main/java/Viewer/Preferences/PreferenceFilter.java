/*
 * Tests one option name and returns true when the implementation accepts it.
 */
package Viewer.Preferences;

public interface PreferenceFilter {
	public boolean accept(String theOption);
}
