/*
 * Lists the layout policies for monitors opened from the series panel. safeValueOf turns a stored
 * preference string into a policy and falls back to the default on bad input.
 */
package Viewer.Preferences;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * The policies for determining the layout applied to monitors opened from the
 * series panel.
 */
public enum SeriesMonitorLayoutPolicy
{
    REPEAT, SELECTED;

    public static SeriesMonitorLayoutPolicy safeValueOf(String policyValue)
    {
        try
        {
            // valueOf is case-sensitive and throws on null or unknown names. "repeat" or null
            // therefore log the exception and return
            // PreferenceKeys.seriesMonitorLayoutPolicyDefault.
            return valueOf(policyValue);
        }
        catch (Exception e)
        {
            DebugUtilities.printException("Could not parse the series monitor layout policy for preference value: "
                    + policyValue + " using the default policy of: "
                    + PreferenceKeys.seriesMonitorLayoutPolicyDefault + " instead.", e);
            return PreferenceKeys.seriesMonitorLayoutPolicyDefault;
        }
    }
}
