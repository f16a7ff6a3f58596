/*
 * Commands that open the selected series' case, in place or in a new window.
 */
package MelvaVo;

public class ViewSeriesCommands {
    public static final String VIEW_SERIES_CASE_COMMAND = "VIEW_CASE_OF_SERIES";
    public static final String VIEW_SERIES_CASE_NEW_WINDOW_COMMAND = "VIEW_CASE_OF_SERIES_IN_NEW_WINDOW";
}
